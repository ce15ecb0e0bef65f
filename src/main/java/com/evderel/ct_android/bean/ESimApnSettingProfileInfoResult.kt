/*
 * APN profile fields carry no SerializedName, so under Gson's default naming the JSON keys must
 * match these snake_case names exactly.
 */
package com.evderel.ct_android.bean

data class ESimApnSettingProfileInfoResult(
    val apn_auth_method: String,
    val apn_name: String,
    val apn_password: String,
    val apn_user: String,
    val dial_num: String,
    val is_used: String,
    val profile_name: String,
    val type: String
)
