/*
 * Mutable holder for an integer Status and a nullable message string.
 */
package com.evderel.ct_android.bean

data class ErrorModelItem(var Status: Int, var message: String?)
