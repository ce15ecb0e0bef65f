/*
 * Holds SIM and cellular network status values, each kept as a plain string.
 */
package com.evderel.ct_android.bean

data class Result(
    val network_name: String,
    val pin: String,
    val plmn_name: String,
    val puk: String,
    val roam_status: String,
    val signal_level: String,
    val sim_status: String,
    val tech_status: String
)
