/*
 * Gson reads the JSON "Result" object into one ConnectDeviceResult, on top of BaseModel.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class ConnectDeviceItem(@SerializedName("Result") val result: ConnectDeviceResult) : BaseModel()
