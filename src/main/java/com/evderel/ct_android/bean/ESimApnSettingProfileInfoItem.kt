/*
 * Wrapper extending BaseModel; Gson fills result from the JSON "Result" key with one profile
 * object.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class ESimApnSettingProfileInfoItem(
    @SerializedName("Result") val result: ESimApnSettingProfileInfoResult
) : BaseModel()
