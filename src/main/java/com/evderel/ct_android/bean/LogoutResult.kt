/*
 * One logout entry; its JSON "Logout" key fills the logout string.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName

data class LogoutResult(
    @SerializedName("Logout") val logout: String
)
