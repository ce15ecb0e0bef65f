package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * 流量
 */
data class ThroughputInfoItem(@SerializedName("Result") val result: ThroughputInfoResult) : BaseModel()
