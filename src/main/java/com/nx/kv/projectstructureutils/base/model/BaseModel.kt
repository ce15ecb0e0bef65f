package com.nx.kv.projectstructureutils.base.model

/**
 * Both fields are nullable and default to null when not given.
 */
open class BaseModel(
    var ModuleCommand:String? = null,
    var Status:String? = null
)
