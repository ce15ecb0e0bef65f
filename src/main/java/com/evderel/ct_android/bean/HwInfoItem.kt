package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Equality, hashCode and copy cover only Result, not any state inherited from BaseModel.
 */
data class HwInfoItem(val Result: HwInfoResult): BaseModel()
