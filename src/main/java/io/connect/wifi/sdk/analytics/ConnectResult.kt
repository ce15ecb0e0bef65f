/*
 * Pairs a WifiRule with its connection outcome and optional raw detail text.
 */
package io.connect.wifi.sdk.analytics

import io.connect.wifi.sdk.WifiRule

data class ConnectResult(
    val rule: WifiRule,
    val status: ConnectStatus,
    val raw: String? = null,
)
