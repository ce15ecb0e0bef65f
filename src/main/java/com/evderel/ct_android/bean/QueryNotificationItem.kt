package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Result is an object; the sample reply shows status nested inside it.
 */
data class QueryNotificationItem(
    //{"Result":{"status":"0"}}
    val Result: QueryNotificationResult
): BaseModel()
