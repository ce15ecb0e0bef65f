package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Wraps exactly one RssiResult; RssiListItem carries a list of the same record.
 */
data class RssiItem(
    val Result: RssiResult
) : BaseModel()
