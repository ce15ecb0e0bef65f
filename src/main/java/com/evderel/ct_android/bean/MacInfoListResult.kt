/*
 * Holds the MAC entries from the JSON "data" array, matched by field name.
 */
package com.evderel.ct_android.bean

data class MacInfoListResult(
    val data: List<MacInfoListData>
)
