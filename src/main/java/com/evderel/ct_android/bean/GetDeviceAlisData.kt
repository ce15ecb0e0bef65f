/*
 * Pairs an alias string with a mac string; GetDeviceAlisResult keeps a list of these.
 */
package com.evderel.ct_android.bean

data class GetDeviceAlisData(
    val alias: String,
    val mac: String
)
