/*
 * Holds two plain strings, enable and list_mod, with no annotations.
 */
package com.evderel.ct_android.bean

data class EnableBlockedItem(
    val enable: String,
    val list_mod: String
)
