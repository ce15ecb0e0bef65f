/*
 * Holds one profile's settings, every field a string, so flags and numbers such as is_enable
 * "true" or mtu "1420" stay text.
 */
package com.evderel.ct_android.bean

data class ProfileIndexResult(
    val is_enable: String,//"true"
    val modem_index: String,//"0"
    val mtu: String,//"1420"
    val profile_index: String,//"3"
    val profile_name: String,//"sim2vlan200"
    val reserved: String,//"false"
    val vlan_id_list: String //"200"
)
