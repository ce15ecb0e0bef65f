/*
 * Holds a list of GetDeviceAlisData entries, each an alias and mac pair.
 */
package com.evderel.ct_android.bean

data class GetDeviceAlisResult(val data: List<GetDeviceAlisData>)
