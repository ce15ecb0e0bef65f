/*
 * Keeps the primary and secondary DNS as strings, and the field names also serve as JSON keys.
 */
package com.evderel.ct_android.bean

data class LanDnsResult(
    val primary_dns: String,
    val secondary_dns: String
)
