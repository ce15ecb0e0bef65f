/*
 * Only login is renamed, from the JSON key "Login"; the other field names must match their keys
 * exactly.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName

data class LoginResult(
    val AccountPrivilege: String,
    val DefaultLogin: String,
    val FwPage: String,
    val IfChanged: String,
    @SerializedName("Login") val login: String
)
