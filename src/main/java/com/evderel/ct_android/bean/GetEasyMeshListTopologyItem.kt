/*
 * Gson's SerializedName maps the JSON key "Result" to result, and the class also extends BaseModel
 * and is Java-Serializable.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel
import java.io.Serializable

data class GetEasyMeshListTopologyItem(
    @SerializedName("Result") val result: GetEasyMeshListTopologyResult
) : BaseModel(),
    Serializable
