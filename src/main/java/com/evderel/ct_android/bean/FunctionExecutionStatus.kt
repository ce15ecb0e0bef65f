/*
 * Holds a single status string in an immutable data class.
 */
package com.evderel.ct_android.bean

data class FunctionExecutionStatus(val status: String)
