/*
 * Holds a parsed reply whose JSON "Result" object becomes an HwInfoResult.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class HwInfoItem(@SerializedName("Result") val result: HwInfoResult): BaseModel()
