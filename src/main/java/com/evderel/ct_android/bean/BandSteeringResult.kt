/*
 * Band-steering fields are var strings, so an instance can be changed in place, unlike the
 * val-based beans.
 */
package com.evderel.ct_android.bean

data class BandSteeringResult(
    var enable: String,
    var secu_mode: String,
    var ssid: String,
    var wpa_PSK: String,
    var wpa_cipher: String
)
