/*
 * Reads the JSON "Result" object of a status response into its Result-typed field.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class LteStatusItem(
    @SerializedName("Result") val result: Result
) : BaseModel()
