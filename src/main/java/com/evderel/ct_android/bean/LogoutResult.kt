package com.evderel.ct_android.bean

/**
 * Logout is non-nullable, so every entry must carry a value.
 */
data class LogoutResult(
    val Logout: String
)
