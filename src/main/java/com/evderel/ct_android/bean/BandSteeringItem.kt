/*
 * Maps the JSON "Result" key onto a BandSteeringResult object through Gson's SerializedName.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class BandSteeringItem(
    @SerializedName("Result") val result: BandSteeringResult
) : BaseModel()
