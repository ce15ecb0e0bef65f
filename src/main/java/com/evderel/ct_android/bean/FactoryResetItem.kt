/*
 * Gson reads the JSON "Result" key into the result string, and the class extends BaseModel.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class FactoryResetItem(@SerializedName("Result") val result: String) : BaseModel()
