/*
 * Top-level response whose JSON "Result" object becomes the APN profile list result, also
 * extending BaseModel.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class ESimApnSettingProfileListInfoItem(
    @SerializedName("Result") val result: ESimApnSettingProfileListInfoResult
) : BaseModel()
