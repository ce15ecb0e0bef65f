/*
 * Holds one GetEasyMeshTopologyData in data, where the list variant holds a List.
 */
package com.evderel.ct_android.bean

import java.io.Serializable

data class GetEasyMeshTopologyResult(
  val data: GetEasyMeshTopologyData
) : Serializable
