/*
 * These fields have no @SerializedName, so their names must match the JSON keys exactly.
 */
package com.evderel.ct_android.bean

data class JudgeTokenResult(
    val FailReason: String,
    val apps: String,
    val modem: String
)
