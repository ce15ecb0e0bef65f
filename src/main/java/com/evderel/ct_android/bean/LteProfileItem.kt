/*
 * Wraps one LteProfileResult read from the JSON "Result" key; Serializable together with its
 * nested result.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel
import java.io.Serializable

data class LteProfileItem(
    @SerializedName("Result") val result: LteProfileResult
) : BaseModel(), Serializable
