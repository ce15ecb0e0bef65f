/*
 * A generic reply whose "Result" key holds one plain string value.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class BaseModelItem(
    @SerializedName("Result") val result: String
) : BaseModel()
