/*
 * Carries the profile index from JSON key "idx" as a string, not a number.
 */
package com.evderel.ct_android.bean

data class ESimProfileIndexInfoResult(
    val idx: String
)
