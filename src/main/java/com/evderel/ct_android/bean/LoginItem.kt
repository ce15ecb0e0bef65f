/*
 * Maps the JSON "Result" key to a non-null list of LoginResult entries.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class LoginItem(
    @SerializedName("Result") val result: List<LoginResult>
) :BaseModel()
