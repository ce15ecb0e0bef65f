/*
 * Gson reads the nested "Result" object into QueryNotificationResult, which holds only the status
 * string.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class QueryNotificationItem(
    //{"Result":{"status":"0"}}
    @SerializedName("Result") val result: QueryNotificationResult
): BaseModel()
