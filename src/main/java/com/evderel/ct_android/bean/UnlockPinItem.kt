/*
 * Gson fills the only field, result, from the response's JSON "Result" string.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class UnlockPinItem(@SerializedName("Result") val result: String) : BaseModel()
