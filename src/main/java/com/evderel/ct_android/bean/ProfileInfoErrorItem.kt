/*
 * Gson maps the reply's "Result" JSON key into one plain string.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class ProfileInfoErrorItem(
    @SerializedName("Result") val result: String
) : BaseModel()
