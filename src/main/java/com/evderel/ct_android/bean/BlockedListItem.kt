package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Wraps the list result; Result is read-only once built.
 */
data class BlockedListItem(val Result: BlockedListResult) : BaseModel()
