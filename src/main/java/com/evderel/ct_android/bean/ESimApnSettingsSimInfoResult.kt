/*
 * APN SIM settings read from JSON keys "auto" and "type", both kept as raw strings.
 */
package com.evderel.ct_android.bean

data class ESimApnSettingsSimInfoResult(
    val auto: String,
    val type: String
)
