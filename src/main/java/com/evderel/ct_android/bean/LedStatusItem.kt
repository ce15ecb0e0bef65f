package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Result is required and non-null, so construction needs a LedStatusResult.
 */
data class LedStatusItem(
    val Result: LedStatusResult
):BaseModel()
