/*
 * Holds a node's mac, rssi and status, each kept as a string rather than a number.
 */
package com.evderel.ct_android.bean

data class AddNodeStatusResult(
    val mac: String,
    val rssi: String,
    val status: String
)
