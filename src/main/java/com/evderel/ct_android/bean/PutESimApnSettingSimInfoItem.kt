/*
 * Gson maps the reply's "Result" JSON key into a single string.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class PutESimApnSettingSimInfoItem(
    @SerializedName("Result") val result: String
): BaseModel()
