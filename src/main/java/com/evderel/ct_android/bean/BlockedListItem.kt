/*
 * Gson reads the JSON "Result" object into a BlockedListResult, on top of BaseModel.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class BlockedListItem(@SerializedName("Result") val result: BlockedListResult) : BaseModel()
