/*
 * DHCP pool settings; every value, including lease and enable, stays a String.
 */
package com.evderel.ct_android.bean

data class DHCPPoolResult(
    val domain: String,
    val enable: String,
    val endip: String,
    val gateway: String,
    val lease: String,
    val startip: String
)
