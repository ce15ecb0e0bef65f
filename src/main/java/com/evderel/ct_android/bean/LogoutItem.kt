/*
 * Parsed logout response: the JSON "Result" array becomes a list of LogoutResult entries.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class LogoutItem(
    @SerializedName("Result") val result: List<LogoutResult>
) : BaseModel()
