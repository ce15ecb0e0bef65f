/*
 * Gson reads the JSON "Result" object into a ClientNumResult, on top of BaseModel.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class ClientNumItem(@SerializedName("Result") val result: ClientNumResult) : BaseModel()
