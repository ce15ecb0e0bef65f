package com.nx.kv.projectstructureutils.base.net

import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Configuration of the HTTP client that XApi builds, registered once at start-up.
 */
interface NetProvider {
    fun configInterceptors(): Array<Interceptor>

    fun configHttps(builder: OkHttpClient.Builder)

    fun configCookie(): CookieJar?

    fun configHandler(): RequestHandler?

    /** 0 means no timeout. */
    fun configConnectTimeoutMills(): Long

    /** 0 means no timeout. */
    fun configReadTimeoutMills(): Long

    fun configLogEnable(): Boolean

    /**
     * True when the error is handled here and the subscriber's onFail should not run.
     */
    fun handleError(error: NetError): Boolean

    fun dispatchProgressEnable(): Boolean
}
