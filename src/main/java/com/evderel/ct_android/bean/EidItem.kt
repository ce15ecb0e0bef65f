/*
 * Gson fills result from the JSON "Result" key as an EidResult.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class EidItem(@SerializedName("Result") val result: EidResult) : BaseModel()
