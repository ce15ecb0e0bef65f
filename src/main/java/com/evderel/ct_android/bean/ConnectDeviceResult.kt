/*
 * All ten fields are Strings, so callers must parse values such as rx, tx or total, and JSON keys
 * must match property names.
 */
package com.evderel.ct_android.bean

data class ConnectDeviceResult(
    val idx: String,
    val ip: String,
    val isblocked: String,
    val mac: String,
    val name: String,
    val rx: String,
    val total: String,
    val tx: String,
    val type: String,
    val v6ip: String
)
