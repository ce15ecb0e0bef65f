/*
 * Holds iccid, imei, imsi and msisdn as plain strings, unvalidated.
 */
package com.evderel.ct_android.bean

data class DeviceInfoResult(
    val iccid: String,
    val imei: String,
    val imsi: String,
    val msisdn: String
)
