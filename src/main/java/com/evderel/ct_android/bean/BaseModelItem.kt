package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Result is a single non-null String with no further structure.
 */
data class BaseModelItem(
    val Result: String
) : BaseModel()
