/*
 * Gson maps the reply's "Result" key into RadioData4GListResult, whose data list holds the
 * entries.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class RadioData4GListItem(
    @SerializedName("Result") val result: RadioData4GListResult
) : BaseModel()
