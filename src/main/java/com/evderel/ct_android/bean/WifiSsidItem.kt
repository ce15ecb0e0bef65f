/*
 * Gson fills result from the JSON key "Result", whose value is parsed into a WifiSsidResult.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel
import java.io.Serializable

data class WifiSsidItem(
    @SerializedName("Result") var result: WifiSsidResult
) : BaseModel(),Serializable
