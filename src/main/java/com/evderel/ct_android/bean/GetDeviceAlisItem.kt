/*
 * Gson maps the JSON "Result" object into a GetDeviceAlisResult, and the class extends BaseModel.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class GetDeviceAlisItem(@SerializedName("Result") val result: GetDeviceAlisResult) : BaseModel()
