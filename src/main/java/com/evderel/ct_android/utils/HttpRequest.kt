package com.evderel.ct_android.utils

import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Plain HTTP calls that don't go to the ODU: the eSIM relay POSTs the ODU's requests to the carrier's server.
 */
object HttpRequest {
    private val client by lazy { OkHttpClient() }

    /** POSTs [objectStr] as JSON to [url]; the answer (or the failure) goes to [callback] on OkHttp's thread. */
    fun okhttpPost(url: String, objectStr: String, callback: Callback) {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), objectStr)
        client.newCall(Request.Builder().url(url).post(body).build()).enqueue(callback)
    }
}
