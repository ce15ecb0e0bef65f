/*
 * Wrapper extending BaseModel; Gson maps the JSON "Result" key onto a DeviceInfoResult.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class DeviceInfoItem(
    @SerializedName("Result") val result: DeviceInfoResult
) : BaseModel()
