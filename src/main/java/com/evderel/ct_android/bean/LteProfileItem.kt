package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel
import java.io.Serializable

/**
 * Java serialization needs LteProfileResult to stay Serializable too, or it throws
 * NotSerializableException.
 */
data class LteProfileItem(
    val Result: LteProfileResult
) : BaseModel(), Serializable
