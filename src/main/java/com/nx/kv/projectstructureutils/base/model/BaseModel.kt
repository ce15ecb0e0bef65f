/*
 * Open base for Gson response models carrying command and status fields.
 */
package com.nx.kv.projectstructureutils.base.model

import com.google.gson.annotations.SerializedName

open class BaseModel(
    var ModuleCommand:String? = null,
    @SerializedName("Status") var status:String? = null
)
