package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Wraps the device list; Result is read-only once built.
 */
data class ConnectDevicesListItem(val Result: ConnectDevicesListResult) : BaseModel()
