/*
 * One MAC list entry; the JSON key macaddr fills the field by name.
 */
package com.evderel.ct_android.bean

data class MacInfoListData(
    val macaddr: String
)
