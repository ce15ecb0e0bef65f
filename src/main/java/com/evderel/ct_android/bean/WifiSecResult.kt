/*
 * Wraps the WifiSecData entries, starting as an empty mutable list when no list is given.
 */
package com.evderel.ct_android.bean

import java.io.Serializable

data class WifiSecResult(var data: MutableList<WifiSecData> = mutableListOf()) : Serializable
