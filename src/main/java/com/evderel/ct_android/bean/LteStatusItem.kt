package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * The property is named after its own type, Result, like the other wrappers.
 */
data class LteStatusItem(
    val Result: Result
) : BaseModel()
