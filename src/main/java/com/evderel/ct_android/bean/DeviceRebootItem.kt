/*
 * Its Gson-mapped "Result" key holds a bare String, not a nested object.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class DeviceRebootItem(
    @SerializedName("Result") val result: String
) : BaseModel()
