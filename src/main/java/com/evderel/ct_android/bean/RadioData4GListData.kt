/*
 * Holds one radio measurement entry with every value a string, so numbers such as rsrp "-76" and
 * "N/A" placeholders share one type.
 */
package com.evderel.ct_android.bean

data class RadioData4GListData(
    val band: String,//"B40",
    val bandw: String,//"20M",
    val pci: String,//"64",
    val rsrp: String,//"-76",
    val rsrq: String,//"-8",
    val rssi: String,//"-47",
    val rxch: String,//"40098",
    val rxfreq: String,//"N/A",
    val sinr: String,//"N/A",
    val txch: String,//"N/A",
    val txfreq: String//"N/A"
)
