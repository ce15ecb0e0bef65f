/*
 * Gson maps the JSON "Result" object into an FwInfoResult, and the class extends BaseModel.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class FwInfoItem(@SerializedName("Result") val result: FwInfoResult) : BaseModel()
