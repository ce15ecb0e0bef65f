/*
 * Carries the string Gson reads from the JSON "Result" key, and extends BaseModel.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class ESimProfileSetIndex(@SerializedName("Result") val result: String) : BaseModel()
