package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Result is kept as a plain String; no status code is parsed here.
 */
data class FactoryResetItem(val Result: String) : BaseModel()
