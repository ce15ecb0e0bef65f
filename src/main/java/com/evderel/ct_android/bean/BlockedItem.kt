/*
 * Gson reads the JSON "Result" object into a mutable BlockedData, on top of BaseModel.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class BlockedItem(@SerializedName("Result") var result: BlockedData) : BaseModel()
