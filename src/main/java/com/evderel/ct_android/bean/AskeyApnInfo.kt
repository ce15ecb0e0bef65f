package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Equality, hashCode and copy cover Result alone, the only primary-constructor property.
 */
data class AskeyApnInfo(
    @SerializedName("Result") val result: Boolean
) : BaseModel() {
    // The command and status values are only checked, not stored.
    constructor(Result: Boolean, ModuleCommand: String, Status: String) : this(Result)
}
