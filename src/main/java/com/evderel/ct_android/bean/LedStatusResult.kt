/*
 * Keeps the LED mode and off_time as strings, and the field names also serve as JSON keys.
 */
package com.evderel.ct_android.bean

data class LedStatusResult(
    val mode: String,
    val off_time: String
)
