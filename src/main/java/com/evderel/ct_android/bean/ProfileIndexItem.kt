package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Unlike LteProfileItem, this wrapper is not Serializable.
 */
data class ProfileIndexItem(
    val Result: ProfileIndexResult
) : BaseModel()
