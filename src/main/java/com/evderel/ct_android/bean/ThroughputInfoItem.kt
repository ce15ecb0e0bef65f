package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * 流量
 */
data class ThroughputInfoItem(val Result: ThroughputInfoResult) : BaseModel()
