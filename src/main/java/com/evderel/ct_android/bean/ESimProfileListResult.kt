/*
 * Holds the eSIM profile entries read from JSON key "data", in array order.
 */
package com.evderel.ct_android.bean

data class ESimProfileListResult(
    val data: List<ESimProfileListData>
)
