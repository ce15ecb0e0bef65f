/*
 * Carries a single enable value, kept as a String rather than a Boolean.
 */
package com.evderel.ct_android.bean

data class GetEasyMeshConfigResult(
    val enable: String
)
