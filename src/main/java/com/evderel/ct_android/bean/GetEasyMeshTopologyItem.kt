/*
 * Single-node counterpart of GetEasyMeshListTopologyItem, mapping JSON key "Result" to one
 * GetEasyMeshTopologyResult.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel
import java.io.Serializable

data class GetEasyMeshTopologyItem(
  @SerializedName("Result") val result: GetEasyMeshTopologyResult
) : BaseModel(),
  Serializable
