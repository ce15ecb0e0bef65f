/*
 * One LTE profile's settings, all as strings; lacking SerializedName, each JSON key must equal its
 * field name, such as apn_name.
 */
package com.evderel.ct_android.bean

import java.io.Serializable

data class LteProfileResult(
    val apn_auth_method: String,
    val apn_name: String,
    val apn_password: String,
    val apn_user: String,
    val dial_num: String,
    val is_used: String,
    val profile_name: String,
    val type: String
) : Serializable
