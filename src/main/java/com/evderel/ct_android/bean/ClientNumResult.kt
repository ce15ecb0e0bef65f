/*
 * Both values stay Strings, and Gson matches the JSON keys Number2g and Number5g exactly.
 */
package com.evderel.ct_android.bean

data class ClientNumResult(
    val Number2g: String,
    val Number5g: String
)
