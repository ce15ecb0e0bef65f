package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Result is non-null, so every Ipv4Item carries an Ipv4Result.
 */
data class Ipv4Item(val Result: Ipv4Result): BaseModel()
