/*
 * Lists the SSID entries; data defaults to an empty mutable list.
 */
package com.evderel.ct_android.bean

import java.io.Serializable

data class WifiSsidResult(
    var data: MutableList<WifiSsidData> = mutableListOf()
) : Serializable
