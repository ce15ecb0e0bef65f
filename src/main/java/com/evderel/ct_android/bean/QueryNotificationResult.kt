/*
 * Inner "Result" object of QueryNotificationItem, whose status stays text, such as "0".
 */
package com.evderel.ct_android.bean

data class QueryNotificationResult(
    val status: String
)
