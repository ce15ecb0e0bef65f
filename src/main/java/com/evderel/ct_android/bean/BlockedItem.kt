package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Result is a var, so reassigning it changes equals and hashCode; don't reassign it while the item
 * is a set or map key.
 */
data class BlockedItem(var Result: BlockedData) : BaseModel()
