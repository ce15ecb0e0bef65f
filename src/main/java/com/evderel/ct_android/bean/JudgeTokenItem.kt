/*
 * Maps the JSON "Result" key to a single JudgeTokenResult within a BaseModel response.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class JudgeTokenItem(
    @SerializedName("Result") val result: JudgeTokenResult
):BaseModel()
