/*
 * Holds one set of 4G radio readings: band, PCI, signal levels and channels, all as strings.
 */
package com.evderel.ct_android.bean

data class RadioData4GResult(
    val band: String,
    val bandw: String,
    val pci: String,
    val rsrp: String,
    val rsrq: String,
    val rssi: String,
    val rxch: String,
    val rxfreq: String,
    val sinr: String,
    val txch: String,
    val txfreq: String
)
