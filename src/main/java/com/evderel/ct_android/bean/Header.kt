/*
 * Header holds only functionExecutionStatus and is nested inside HttpResp.
 */
package com.evderel.ct_android.bean

data class Header(
    val functionExecutionStatus: FunctionExecutionStatus
)
