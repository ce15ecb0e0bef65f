/*
 * Maps the JSON "Result" key to a nullable list of JudgeNetworkResult entries, empty by default.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class JudgeNetworkItem(
    @SerializedName("Result") val result: List<JudgeNetworkResult>? = ArrayList()
) :BaseModel()
