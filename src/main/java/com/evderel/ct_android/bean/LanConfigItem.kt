/*
 * Maps the JSON "Result" key to a single LanConfigResult within a BaseModel response.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class LanConfigItem(
    @SerializedName("Result") val result: LanConfigResult
) :BaseModel()
