/*
 * Holds eleven settings for one SSID entry, each stored as a String, and is Serializable so
 * instances can be passed intact.
 */
package com.evderel.ct_android.bean

import java.io.Serializable

data class WifiSsidData(
    var ch_band: String,
    var ch_mode: String,
    var ch_width: String,
    var channel: String,
    var country_code: String,
    var enable: String,
    var ext_ch: String,
    var ifname: String,
    var max_clients: String,
    var ssid: String,
    var ssid_hidden: String
) : Serializable
