/*
 * Builds Retrofit API services whose base URL is the configured scheme plus the current Wi-Fi
 * gateway address. A lazily created shared instance is exposed through instance and getInstance.
 * Each getApiService call reads the gateway again, so a service created after a network change
 * uses the new address.
 */
package com.nx.kv.projectstructureutils.base.net

import com.blankj.utilcode.util.NetworkUtils
import com.nx.kv.projectstructureutils.base.http.URLConfig
import kotlin.jvm.java
import kotlin.reflect.KClass

class RetrofitManager {

    fun <T : Any> getApiService(kClass: KClass<T>): T {
        // base URL is the Wi-Fi gateway address behind the configured scheme
        val mGateway = URLConfig.Base_Head + NetworkUtils.getGatewayByWifi()
        // The trailing slash is added because Retrofit requires a base URL to end with one.
        val api = XApi.getInstance().getRetrofit("$mGateway/", true).create(kClass.java)

        return api
    }


    companion object {
        private var INSTANCE: RetrofitManager? = null
        private val SOCKETTIMEOUTEXCEPTION = "网络连接超时，请检查您的网络状态，稍后重试"
        private val CONNECTEXCEPTION = "网络连接异常，请检查您的网络状态"
        private val UNKNOWNHOSTEXCEPTION = "网络异常，请检查您的网络状态"

        val instance: RetrofitManager
            get() {
                if (INSTANCE == null) {
                    INSTANCE = RetrofitManager()
                }
                return INSTANCE!!
            }
        @JvmName("obtainInstance") fun getInstance(): RetrofitManager = instance
    }

}
