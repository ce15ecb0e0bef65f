package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Unlike the topology items, this wrapper declares no Serializable of its own.
 */
data class GetRememberPinItem(
    val Result: GetRememberPinResult
) : BaseModel()
