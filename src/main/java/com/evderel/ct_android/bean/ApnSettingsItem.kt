/*
 * Maps the JSON "Result" key onto an ApnSettingsResult that holds the APN settings.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class ApnSettingsItem(
    @SerializedName("Result") val result: ApnSettingsResult
) : BaseModel()
