/*
 * Gson reads the JSON "Result" object into a ConnectDevicesResult, which differs from
 * ConnectDeviceResult.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class ConnectDevicesItem(@SerializedName("Result") val result: ConnectDevicesResult) : BaseModel()
