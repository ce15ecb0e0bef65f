/*
 * Holds the list of topology entries that GetEasyMeshListTopologyItem nests under "Result".
 */
package com.evderel.ct_android.bean

import java.io.Serializable

data class GetEasyMeshListTopologyResult(
  val data: List<GetEasyMeshTopologyData>
) : Serializable
