package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * The device list is reached through Result.data.
 */
data class GetDeviceAlisItem(val Result: GetDeviceAlisResult) : BaseModel()
