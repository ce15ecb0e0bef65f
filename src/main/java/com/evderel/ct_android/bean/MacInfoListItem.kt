package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Wraps a list result, unlike MacInfoItem, which wraps one address.
 */
data class MacInfoListItem(
    val Result: MacInfoListResult
) : BaseModel()
