/*
 * Sealed result of a Wi-Fi connection attempt: two singleton states plus variants carrying the
 * failing exception or the missing SSID.
 */
package io.connect.wifi.sdk

sealed class ConnectStatus
{
    object Processing : ConnectStatus() {
        override fun toString() = "Processing"
    }

    object Success : ConnectStatus() {
        override fun toString() = "Success"
    }

    data class Error(val reason: Exception) : ConnectStatus()
    data class CreateWifiConfigError(val reason: Exception) : ConnectStatus()
    data class NotFoundWiFiPoint(val ssid: String?) : ConnectStatus()
}
