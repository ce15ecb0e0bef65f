/*
 * Carries one enable value as a String, the same shape as GetEasyMeshConfigResult.
 */
package com.evderel.ct_android.bean

data class GetRememberPinResult(
    val enable: String
)
