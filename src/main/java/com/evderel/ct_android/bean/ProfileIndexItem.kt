/*
 * Parses a response whose JSON "Result" object becomes a ProfileIndexResult.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class ProfileIndexItem(
    @SerializedName("Result") val result: ProfileIndexResult
) : BaseModel()
