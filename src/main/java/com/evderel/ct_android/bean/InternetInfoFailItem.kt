/*
 * The JSON "Result" key maps here to a string, not an object.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class InternetInfoFailItem(@SerializedName("Result") val result: String): BaseModel()
