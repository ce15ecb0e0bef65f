/*
 * Holds one network entry; only WiFiChanged can be changed after construction.
 */
package com.evderel.ct_android.bean

data class JudgeNetworkResult(
    val BT_MAC: String,
    val Model: String,
    val esim: String,
    var WiFiChanged: String
)
