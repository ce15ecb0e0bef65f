/*
 * Maps the JSON "Result" object of a reply onto an Ipv4Result.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class Ipv4Item(@SerializedName("Result") val result: Ipv4Result): BaseModel()
