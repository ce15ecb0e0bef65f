/*
 * Parses a response whose JSON "Result" object holds the MAC list as MacInfoListResult.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class MacInfoListItem(
    @SerializedName("Result") val result: MacInfoListResult
) : BaseModel()
