/*
 * One connected-device record implementing Serializable, so any added field must also be
 * serializable; only isblocked is an Int.
 */
package com.evderel.ct_android.bean

import java.io.Serializable

data class ConnectDevicesResult(
    val idx: String,
    val ip: String,
    val mac: String,
    val name: String,
    val rx: String,
    val total: String,
    val tx: String,
    val type: String,
    val v6ip: String,
    val isblocked: Int
) : Serializable
