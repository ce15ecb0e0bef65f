package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Unlike most items here, Result is a list, so several logout entries fit.
 */
data class LogoutItem(
    val Result: List<LogoutResult>
) : BaseModel()
