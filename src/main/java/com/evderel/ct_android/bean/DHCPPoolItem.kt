/*
 * Wrapper extending BaseModel; Gson fills result from the JSON key "Result".
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class DHCPPoolItem(
    @SerializedName("Result") val result: DHCPPoolResult
) : BaseModel()
