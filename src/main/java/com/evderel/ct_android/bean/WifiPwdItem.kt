/*
 * Gson reads the JSON "Result" object into result; serializing works because WifiPwdResult and
 * WifiPwdData are Serializable too.
 */
package com.evderel.ct_android.bean

import com.google.gson.annotations.SerializedName
import com.nx.kv.projectstructureutils.base.model.BaseModel
import java.io.Serializable

data class WifiPwdItem(@SerializedName("Result") var result: WifiPwdResult) : BaseModel(), Serializable
