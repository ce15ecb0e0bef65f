/*
 * Describes one topology node with every field, rssi, layer and online included, kept as a String,
 * so callers must parse numbers or flags themselves.
 */
package com.evderel.ct_android.bean

import java.io.Serializable

data class GetEasyMeshTopologyData(
  val alias: String,
  val backhaul_link: String,
  val hostname: String,
  val ip: String,
  val layer: String,
  val mac: String,
  val online: String,
  val rssi: String,
  val type: String,
  val upstream: String
) : Serializable
