/*
 * Single-method callback whose getData takes no arguments and returns nothing.
 */
package com.evderel.ct_android.base

interface Listener {
    fun getData()
}
