package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * List counterpart of RssiItem; its entries share the RssiResult shape.
 */
data class RssiListItem(
    val Result: RssiListResult
): BaseModel()
