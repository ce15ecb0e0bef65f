/*
 * Wraps a 5G radio result, which Gson maps from the key Result.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class RadioData5GItem(@SerializedName("Result") val result: RadioData5GResult) : BaseModel()
