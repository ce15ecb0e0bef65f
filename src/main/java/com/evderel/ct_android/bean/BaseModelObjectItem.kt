/*
 * A generic reply whose "Result" is typed as Any, so callers must check and cast its runtime type.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class BaseModelObjectItem(
    @SerializedName("Result") val result: Any
) : BaseModel()
