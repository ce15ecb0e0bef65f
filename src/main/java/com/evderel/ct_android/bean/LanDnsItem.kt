/*
 * Maps the JSON "Result" key to a single LanDnsResult within a BaseModel response.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class LanDnsItem(
    @SerializedName("Result") val result: LanDnsResult
) :BaseModel()
