/*
 * One APN profile entry parsed by Gson, with each JSON key matched to its property name exactly,
 * underscores included.
 */
package com.evderel.ct_android.bean

data class ESimApnSettingProfileListInfoData(
    val apn_auth_method: String,
    val apn_name: String,
    val apn_password: String,
    val apn_user: String,
    val dial_num: String,
    val is_used: String,
    val profile_name: String,
    val type: String
)
