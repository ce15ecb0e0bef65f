/*
 * Wraps an Ipv6Result read from the JSON "Result" key of a reply.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel

data class Ipv6Item(@SerializedName("Result") val result: Ipv6Result): BaseModel()
