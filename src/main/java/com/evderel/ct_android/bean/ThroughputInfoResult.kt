package com.evderel.ct_android.bean

/**
 * Holds down and up totals as strings; building it without arguments gives "0" for both.
 */
data class ThroughputInfoResult(
    val down: String = "0",
    val up: String = "0",//	上行总流量
)
