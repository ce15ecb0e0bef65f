package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Wraps one DHCPPoolResult under Result, alongside whatever BaseModel contributes.
 */
data class DHCPPoolItem(
    val Result: DHCPPoolResult
) : BaseModel()
