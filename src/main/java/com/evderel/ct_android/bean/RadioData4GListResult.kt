/*
 * Inner "Result" object of RadioData4GListItem, with one RadioData4GListData per list element.
 */
package com.evderel.ct_android.bean

data class RadioData4GListResult(
    val data: List<RadioData4GListData>
)
