package com.evderel.ct_android.bean

/**
 * All six fields are non-null Strings; equality compares every one, ICCID included.
 */
data class ESimProfileListData(
    val Class: String,
    val ICCID: String,
    val NickName: String,
    val ProfileName: String,
    val SPN: String,
    val State: String
)
