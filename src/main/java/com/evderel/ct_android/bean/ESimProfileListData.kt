/*
 * One eSIM profile list entry, with capitalised JSON keys matched by exact property name.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName

data class ESimProfileListData(
    @SerializedName("Class") val class_2: String,
    val ICCID: String,
    val NickName: String,
    val ProfileName: String,
    val SPN: String,
    @SerializedName("State") val state: String
)
