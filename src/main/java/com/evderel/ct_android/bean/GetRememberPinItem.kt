/*
 * Maps JSON key "Result" to GetRememberPinResult and, unlike the topology items, does not
 * implement Serializable.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class GetRememberPinItem(
    @SerializedName("Result") val result: GetRememberPinResult
) : BaseModel()
