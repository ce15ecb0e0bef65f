/*
 * Application subclass that sets up process-wide services in onCreate and keeps global flags in
 * its companion object. Startup runs in this order: register the network provider with XApi,
 * publish the instance and application context, suppress the hidden-API warning dialog, configure
 * the BLE manager, then initialise PrefUtils. The companion fields are plain mutable statics with
 * no synchronisation, so any caller can read and write them.
 */
package com.evderel.ct_android

import android.content.Context
import android.os.Build
import com.blankj.utilcode.util.LogUtils
import com.clj.fastble.BleManager
import com.nx.kv.baselibrary.BaseApplication
import com.nx.kv.commonutils.PrefUtils
import com.nx.kv.projectstructureutils.base.net.NetError
import com.nx.kv.projectstructureutils.base.net.NetProvider
import com.nx.kv.projectstructureutils.base.net.RequestHandler
import com.nx.kv.projectstructureutils.base.net.XApi
import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method

class OduApplication : BaseApplication() {

    companion object {
        /**
         * 应用级别的上下文对象
         */
        var instance: OduApplication? = null
            private set
        /**
         * Renamed to obtainInstance on the JVM so it does not clash with the getInstance getter
         * generated for the instance property; it returns null until onCreate has run.
         */
        @JvmName("obtainInstance") fun getInstance(): OduApplication? = instance

        // 用户是否登录
        var login: Boolean = false
        /**
         * isLogin, isLogin() and setLogin all read or write the same login field; the JvmName
         * annotations keep their JVM signatures apart from the generated property accessors.
         */
        val isLogin: Boolean get() = login
        @JvmName("isLoginNow") fun isLogin(): Boolean = login
        @JvmName("changeLogin") fun setLogin(login: Boolean) { this.login = login }

        var inType: String = ""
        @JvmName("changeInType") fun setInType(type: String) { inType = type }

        var setLocation:String = ""

        /**
         * 判断网络类型是否需要重新刷新
         */
        var isNeedRefreshWifi = false

        // 用于连接到 WiFi
        const val CONNECT_WIFI_FLAG = 0x01C6

        var needShowOduNotFound = false
        @JvmName("changeNeedShowOduNotFound") fun setNeedShowOduNotFound(show: Boolean) { needShowOduNotFound = show }

        var isBandSteering = false;
        @JvmName("isBandSteeringNow") fun isBandSteering(): Boolean = isBandSteering

        var messageId = 0;

        /**
         * base context
         */
        private var context: Context? = null

    }

    override fun onCreate() {
        super.onCreate()
        registerProvider()
        instance = this
        context=applicationContext

        closeAndroidPDialog()
        // 初始化蓝牙服务
        initBle()
        PrefUtils.init(this)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }


    /**
     * 处理9.0+ 反射隐藏API警告弹窗，否则在调用超出开发SDK范围的类时，会有弹窗
     */
    private fun closeAndroidPDialog() {
        // Runs only on API 27 and above. The first block only looks up a constructor and makes it
        // accessible, logging any failure; the second gets the current ActivityThread and sets its
        // mHiddenApiWarningShown field to true, swallowing any failure without logging, so startup
        // continues either way.
        if (Build.VERSION.SDK_INT > 26) {
            try {
                val aClass = Class.forName("android.content.pm.PackageParser\$Package")
                val declaredConstructor: Constructor<*> = aClass.getDeclaredConstructor(String::class.java)
                declaredConstructor.isAccessible = true
            } catch (e: Exception) {
                LogUtils.e(e)
            }
            try {
                val cls = Class.forName("android.app.ActivityThread")
                val declaredMethod: Method = cls.getDeclaredMethod("currentActivityThread")
                declaredMethod.isAccessible = true
                // Invoked with a null receiver because currentActivityThread is a static method.
                val activityThread = declaredMethod.invoke(null)
                val mHiddenApiWarningShown: Field = cls.getDeclaredField("mHiddenApiWarningShown")
                mHiddenApiWarningShown.isAccessible = true
                mHiddenApiWarningShown.setBoolean(activityThread, true)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 初始化蓝牙服务
     */

    private fun initBle() {
        BleManager.getInstance().init(this)
        // Automatic reconnects are set to 0 with a 5000 ms interval, the connect timeout to 20000
        // ms and the operation timeout to 60000 ms.
        BleManager.getInstance()
            .enableLog(true)
            .setReConnectCount(0, 5000)
            .setConnectOverTime(20000.toLong())
            .setOperateTimeout(60000)
    }

    /**
     * okHttp网络请求初始化
     */
    private fun registerProvider() {
        // Registers zero connect and read timeouts, logging on, no cookies, handler, interceptors
        // or HTTPS changes, no progress dispatch, and a handleError that returns false for every
        // error.
        XApi.registerProvider(object : NetProvider {
            override fun configConnectTimeoutMills(): Long = 0
            override fun configCookie(): CookieJar? = null
            override fun configLogEnable(): Boolean = true
            override fun configHandler(): RequestHandler? = null
            override fun configInterceptors(): Array<Interceptor> = arrayOf()
            override fun configReadTimeoutMills(): Long = 0
            override fun configHttps(builder: OkHttpClient.Builder) {
            }

            override fun dispatchProgressEnable(): Boolean = false
            override fun handleError(netError: NetError): Boolean {
                return false
            }
        })

    }
}
