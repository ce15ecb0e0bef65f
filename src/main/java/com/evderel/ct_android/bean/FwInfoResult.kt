/*
 * Holds two strings, apps and modem, that FwInfoItem carries as its result.
 */
package com.evderel.ct_android.bean

data class FwInfoResult(
    val apps: String,
    val modem: String
)
