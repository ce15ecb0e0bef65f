/*
 * Holds a list of RssiResult entries under the property data.
 */
package com.evderel.ct_android.bean

data class RssiListResult(
    val data: List<RssiResult>
)
