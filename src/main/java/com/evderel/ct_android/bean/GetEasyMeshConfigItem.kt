/*
 * Gson maps the JSON "Result" object into a GetEasyMeshConfigResult, and the class extends
 * BaseModel.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class GetEasyMeshConfigItem(@SerializedName("Result") val result: GetEasyMeshConfigResult) : BaseModel()
