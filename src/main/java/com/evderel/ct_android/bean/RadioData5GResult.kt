/*
 * Holds 5G readings next to LTE readings, with every value kept as a string.
 */
package com.evderel.ct_android.bean

/**
 * Backticks let names start with a digit, so they can match keys like 5g_band.
 */
data class RadioData5GResult(
    val `5g_band`: String,
    val `5g_bandw`: String,
    val `5g_pci`: String,
    val `5g_rsrp`: String,
    val `5g_rsrq`: String,
    val `5g_rxch`: String,
    val `5g_sinr`: String,
    val `5g_txch`: String,
    val `5g_txpwr`: String,
    val lte_rsrp: String,
    val lte_rsrq: String,
    val lte_rssi: String,
    val lte_sinr: String,
    val lte_txpwr: String,
    val nr5g_rxfreq: String,
    val nr5g_txfreq: String
)
