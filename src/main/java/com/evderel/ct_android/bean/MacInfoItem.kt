/*
 * Parses a response whose JSON "Result" object carries one MAC address as MacInfoResult.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class MacInfoItem(
    @SerializedName("Result") val result: MacInfoResult
) : BaseModel()
