package com.nx.kv.projectstructureutils.base.net

import android.util.Log
import com.nx.kv.projectstructureutils.base.model.BaseModel
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit services over one OkHttp client made from the registered NetProvider, and
 * the transformers every request is composed with.
 */
class XApi private constructor() {

    private var client: OkHttpClient? = null
    private val retrofits = HashMap<String, Retrofit>()

    /**
     * One Retrofit per base URL and call-adapter choice, built on first use.
     */
    @Synchronized
    fun getRetrofit(baseUrl: String, useRx: Boolean): Retrofit = retrofits.getOrPut("$useRx $baseUrl") {
        val builder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(getClient())
            .addConverterFactory(GsonConverterFactory.create())
        if (useRx) {
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        }
        builder.build()
    }

    private fun getClient(): OkHttpClient = client ?: checkNotNull(provider) { "XApi: no NetProvider registered" }.let { provider ->
        val builder = OkHttpClient.Builder()
            .connectTimeout(provider.configConnectTimeoutMills(), TimeUnit.MILLISECONDS)
            .readTimeout(provider.configReadTimeoutMills(), TimeUnit.MILLISECONDS)
        provider.configCookie()?.let { builder.cookieJar(it) }
        provider.configHttps(builder)
        provider.configInterceptors().forEach { builder.addInterceptor(it) }
        if (provider.configLogEnable()) {
            builder.addInterceptor { chain ->
                val request = chain.request()
                chain.proceed(request).also { Log.d("XApi", "${request.method()} ${request.url()} -> ${it.code()}") }
            }
        }
        builder.build().also { client = it }
    }

    companion object {
        internal var provider: NetProvider? = null
            private set

        private val instance = XApi()

        @JvmStatic
        fun getInstance(): XApi = instance

        /**
         * Later clients and services are built from this provider.
         */
        @JvmStatic
        fun registerProvider(provider: NetProvider) {
            this.provider = provider
            synchronized(instance) {
                instance.client = null
                instance.retrofits.clear()
            }
        }

        /**
         * Requests run on the io scheduler and deliver on the main thread.
         */
        @JvmStatic
        fun <T> getScheduler(): FlowableTransformer<T, T> = FlowableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * A reply whose Status is "sessionid_error" becomes a NetError of type SESSION_ERROR.
         */
        @JvmStatic
        fun <T> getApiTransformer(): FlowableTransformer<T, T> = FlowableTransformer { upstream ->
            upstream.flatMap { model ->
                if (model is BaseModel && model.status == "sessionid_error") {
                    Flowable.error<T>(NetError(model.status, NetError.SESSION_ERROR))
                } else {
                    Flowable.just(model)
                }
            }
        }

        /**
         * Lets the session error through as a reply, for callers that route on it themselves; only
         * failed requests become NetErrors (in ApiSubscriber).
         */
        @JvmStatic
        fun <T> getApiSessionErrorTransformer(): FlowableTransformer<T, T> = FlowableTransformer { it }
    }
}
