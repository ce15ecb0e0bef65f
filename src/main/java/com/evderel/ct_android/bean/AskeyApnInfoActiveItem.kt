/*
 * Reads the JSON "Result" key as a single string rather than a nested object.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class AskeyApnInfoActiveItem(
    @SerializedName("Result") val result: String
) : BaseModel()
