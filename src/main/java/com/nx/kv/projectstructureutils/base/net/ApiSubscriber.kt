package com.nx.kv.projectstructureutils.base.net

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import io.reactivex.subscribers.ResourceSubscriber
import org.json.JSONException
import java.io.IOException

/**
 * Subscriber of one request: the reply goes to onSuccess; any failure becomes a NetError, is
 * offered to the registered NetProvider first and goes to onFail unless the provider handled it.
 */
abstract class ApiSubscriber<T> : ResourceSubscriber<T>() {

    abstract fun onFail(error: NetError)

    abstract fun onSuccess(model: T)

    override fun onNext(t: T) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        val error = when (e) {
            is NetError -> e
            is JsonParseException, is JSONException, is MalformedJsonException -> NetError(e.message, NetError.PARSE_ERROR)
            is IOException -> NetError(e.message, NetError.NO_CONNECT_ERROR)
            else -> NetError(e.message, NetError.OTHER_ERROR)
        }
        if (XApi.provider?.handleError(error) != true) {
            onFail(error)
        }
    }

    override fun onComplete() {
    }
}
