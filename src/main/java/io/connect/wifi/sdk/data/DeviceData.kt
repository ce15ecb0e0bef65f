package io.connect.wifi.sdk.data

/**
 * The phone a connection result comes from.
 */
data class DeviceData(
    val manufacturer: String,
    val model: String,
    val sdkInt: Int,
)
