/*
 * Single MAC result; the JSON key macaddr fills it by field name.
 */
package com.evderel.ct_android.bean

data class MacInfoResult(
    val macaddr: String
)
