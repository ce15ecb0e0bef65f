package com.evderel.ct_android.bean

/**
 * Every field is a non-null String, including State, which is not an enum.
 */
data class ESimProfileResult(
    val Class: String,
    val ICCID: String,
    val NickName: String,
    val ProfileName: String,
    val SPN: String,
    val State: String
)
