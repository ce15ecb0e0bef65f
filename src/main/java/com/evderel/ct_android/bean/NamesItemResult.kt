/*
 * Pairs a MAC with a name; both are nullable and settable, and default to empty strings.
 */
package com.evderel.ct_android.bean

import java.io.Serializable

data class NamesItemResult(
    var mac: String? = "",
    var name: String? = "",
) : Serializable
