/*
 * Carries a single string that Gson reads from the capitalised JSON key "Result".
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class SetApnItem(
    @SerializedName("Result") val result: String
) : BaseModel()
