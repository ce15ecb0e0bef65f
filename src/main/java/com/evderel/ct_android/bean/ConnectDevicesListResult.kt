/*
 * Holds the ConnectDevicesResult entries from the JSON "data" array, matched by property name.
 */
package com.evderel.ct_android.bean

data class ConnectDevicesListResult(val data: List<ConnectDevicesResult>)
