package com.evderel.ct_android.bean

import java.io.Serializable

/**
 * Mutable strings for one interface entry, Serializable so instances survive Java object
 * serialization.
 */
data class WifiPwdData(
    var ifname: String,//	接口名称
    var wpa_PSK: String,//	所显示SSID的密码
    var wpa_cipher: String,//	所显示SSID的加密方式
    var wpa_key_interval: String,
) : Serializable
