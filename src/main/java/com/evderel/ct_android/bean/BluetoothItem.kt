/*
 * Carries a single read-only flag, so a changed state needs a new instance.
 */
package com.evderel.ct_android.bean

data class BluetoothItem(
    val isOpen: Boolean
)
