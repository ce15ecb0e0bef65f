package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Result is required and non-null; there is no empty default object.
 */
data class LanDnsItem(
    val Result: LanDnsResult
) :BaseModel()
