package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Carries a single macaddr; MacInfoListItem is the variant that holds many.
 */
data class MacInfoItem(
    val Result: MacInfoResult
) : BaseModel()
