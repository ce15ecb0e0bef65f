/*
 * Equality and hashCode include the mutable subName and isCheck, so editing them changes equality.
 */
package com.evderel.ct_android.bean

data class CheckMeshResult(val name: String, var subName: String, var isCheck: Boolean)
