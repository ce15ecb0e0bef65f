/*
 * Holds the APN profile entries read from the JSON key "data", in array order.
 */
package com.evderel.ct_android.bean

data class ESimApnSettingProfileListInfoResult(
    val data: List<ESimApnSettingProfileListInfoData>
)
