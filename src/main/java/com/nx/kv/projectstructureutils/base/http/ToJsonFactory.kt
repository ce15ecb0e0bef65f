/*
 * Wraps JSON text in OkHttp request bodies with the application/json media type. List-of-map and
 * map arguments are serialized by a new Gson instance. Every toJson overload logs the JSON first,
 * while jsonToRequestBody does not.
 */
package com.nx.kv.projectstructureutils.base.http

import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody

object ToJsonFactory {
    fun toJson(hashMapOf: List<HashMap<String, Any>>): RequestBody {
        val json: String = Gson().toJson(hashMapOf)
        LogUtils.i(json)
        return RequestBody.create(MediaType.parse("application/json"), json)
    }
    fun jsonToRequestBody(strEntity: String): RequestBody {
        return RequestBody.create(MediaType.parse("application/json"), strEntity)
    }
    /**
     * A default Gson leaves out map entries whose value is null.
     */
    fun toJson(hashMapOf: Map<String, Any?>): RequestBody {
        val json: String = Gson().toJson(hashMapOf)
        LogUtils.i(json)
        return RequestBody.create(MediaType.parse("application/json"), json)
    }

    fun toJson(json: String): RequestBody {
        LogUtils.i(json)
        return RequestBody.create(MediaType.parse("application/json"), json)
    }
}
