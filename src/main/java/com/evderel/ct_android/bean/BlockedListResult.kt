/*
 * Holds the BlockedData entries from the JSON "data" array, matched by property name.
 */
package com.evderel.ct_android.bean

data class BlockedListResult(val data: List<BlockedData>)
