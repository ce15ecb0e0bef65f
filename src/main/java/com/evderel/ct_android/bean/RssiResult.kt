/*
 * Holds per-client link statistics. Every counter, rate and flag is kept as a String, so numeric
 * use needs parsing. Only SignalStrength is renamed through SerializedName; the other keys must
 * match the property names exactly.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName

data class RssiResult(
    val Active: String,
    val AssociationTime: String,
    val AuthenticationState: String,
    val BytesReceived: String,
    val BytesSent: String,
    val ErrorsSent: String,
    val FailedRetransCount: String,
    val LastDataDownlinkRate: String,
    val LastDataUplinkRate: String,
    val MACAddress: String,
    val MultipleRetryCount: String,
    val PacketsReceived: String,
    val PacketsSent: String,
    val RetransCount: String,
    val RetryCount: String,
    @SerializedName("SignalStrength") val signalStrength: String,
    val ifname: String
)
