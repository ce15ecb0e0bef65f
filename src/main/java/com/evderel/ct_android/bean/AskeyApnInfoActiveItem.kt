package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Here Result is a non-null String, unlike the Boolean in AskeyApnInfo.
 */
data class AskeyApnInfoActiveItem(
    val Result: String
) : BaseModel()
