/*
 * Keeps ipaddr and netmask as strings, and the field names must match the JSON keys.
 */
package com.evderel.ct_android.bean

data class LanConfigResult(
    val ipaddr: String,
    val netmask: String
)
