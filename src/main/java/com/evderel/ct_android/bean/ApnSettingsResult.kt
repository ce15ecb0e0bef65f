/*
 * Carries the APN fields as plain strings, and without SerializedName their property names serve
 * as keys.
 */
package com.evderel.ct_android.bean

data class ApnSettingsResult(
    val auth: String,
    val auto: String,
    val name: String,
    val pdn: String,
    val pwd: String,
    val user: String
)
