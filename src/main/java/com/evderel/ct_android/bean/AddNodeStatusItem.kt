/*
 * Wraps the JSON "Result" object of an add-node status reply into an AddNodeStatusResult.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class AddNodeStatusItem(
    @SerializedName("Result") val result: AddNodeStatusResult
) : BaseModel()
