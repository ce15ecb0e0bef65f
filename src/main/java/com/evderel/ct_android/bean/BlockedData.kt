/*
 * Holds nullable enable, mac and name fields, and is Serializable so instances can go through Java
 * serialization.
 */
package com.evderel.ct_android.bean

import java.io.Serializable

data class BlockedData(
    var enable: String?,
    var mac: String?,
    var name: String?
) : Serializable
