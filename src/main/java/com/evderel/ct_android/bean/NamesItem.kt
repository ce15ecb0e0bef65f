/*
 * Name list whose JSON "Result" array becomes NamesItemResult entries; nullable and settable,
 * defaulting to an empty mutable list.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NamesItem(
    @SerializedName("Result") var result: MutableList<NamesItemResult>? = mutableListOf()
) : Serializable
