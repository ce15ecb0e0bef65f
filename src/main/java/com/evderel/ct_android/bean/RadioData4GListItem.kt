package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Same Result wrapper as RadioData4GItem, but holding a list of readings.
 */
data class RadioData4GListItem(
    val Result: RadioData4GListResult
) : BaseModel()
