package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * The version strings are reached through Result.apps and Result.modem.
 */
data class FwInfoItem(val Result: FwInfoResult) : BaseModel()
