package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Wraps exactly one BandSteeringResult; Result itself can never be null.
 */
data class BandSteeringItem(
    val Result: BandSteeringResult
) : BaseModel()
