package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Here Result is a plain String, unlike RssiItem, where it holds a structured record.
 */
data class SetApnItem(
    val Result: String
) : BaseModel()
