package com.evderel.ct_android.bean

import java.io.Serializable

/**
 * Result defaults to an empty list but is a nullable var, so check for null.
 */
data class NamesItem(
    var Result: MutableList<NamesItemResult>? = mutableListOf()
) : Serializable
