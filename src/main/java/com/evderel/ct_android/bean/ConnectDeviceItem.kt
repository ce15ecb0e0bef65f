package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Wraps a single device; ConnectDevicesItem has the same shape.
 */
data class ConnectDeviceItem(val Result: ConnectDeviceResult) : BaseModel()
