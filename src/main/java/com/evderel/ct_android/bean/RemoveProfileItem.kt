/*
 * Wraps a single string result, which Gson maps from the key Result.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class RemoveProfileItem(@SerializedName("Result") val result: String) : BaseModel()
