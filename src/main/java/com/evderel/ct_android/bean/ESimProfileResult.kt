/*
 * Holds one eSIM profile as Gson-mapped strings; the JSON keys "Class" and "State" land in class_2
 * and state.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName

data class ESimProfileResult(
    @SerializedName("Class") val class_2: String,
    val ICCID: String,
    val NickName: String,
    val ProfileName: String,
    val SPN: String,
    @SerializedName("State") val state: String
)
