/*
 * Gson maps the reply's "Result" JSON key into a RadioData4GResult object.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class RadioData4GItem(
    @SerializedName("Result") val result: RadioData4GResult
): BaseModel()
