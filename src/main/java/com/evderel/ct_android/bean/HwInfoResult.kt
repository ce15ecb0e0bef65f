/*
 * Pairs two text values, apps and modem, as plain strings.
 */
package com.evderel.ct_android.bean

data class HwInfoResult(val apps: String, val modem: String)
