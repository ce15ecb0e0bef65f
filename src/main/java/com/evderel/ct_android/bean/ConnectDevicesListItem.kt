/*
 * Gson reads the JSON "Result" object into a ConnectDevicesListResult, whose data list holds
 * ConnectDevicesResult entries.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class ConnectDevicesListItem(@SerializedName("Result") val result: ConnectDevicesListResult) : BaseModel()
