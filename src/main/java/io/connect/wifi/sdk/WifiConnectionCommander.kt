package io.connect.wifi.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper

import io.connect.wifi.sdk.activity.ActivityHelper
import io.connect.wifi.sdk.activity.ActivityHelperDelegate
import io.connect.wifi.sdk.cerificate.factory.CertificateFactoryImpl
import io.connect.wifi.sdk.cerificate.storage.CertificateStorageImpl
import io.connect.wifi.sdk.connect.DelegateFactory
import io.connect.wifi.sdk.internal.LogUtils
import io.connect.wifi.sdk.internal.WifiConfigFactory

/**
 * Joins the network a WifiRule names, the way the phone's Android version allows (see
 * WifiConfigFactory). Statuses reach the callback on the main thread:
 * - Processing when a rule is taken;
 * - CreateWifiConfigError when the rule gives no config for this Android version, or the platform
 *   will not take its values;
 * - Success when the system took the request, or (WPA2 below API 29, API 29) when the phone is on
 *   the network;
 * - NotFoundWiFiPoint when the network is not around (or the user declines it on API 29);
 * - Error when the system refuses.
 * From API 30 the system's add-networks panel answers the activity's onActivityResult instead.
 */
class WifiConnectionCommander(activity: Activity) {

    private val activityHelper: ActivityHelper = ActivityHelperDelegate(activity)

    private val mainHandler = Handler(Looper.getMainLooper())

    private var statusCallback: (ConnectStatus) -> Unit = {}

    private val configFactory = WifiConfigFactory()

    private val delegateFactory = DelegateFactory(
        activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager,
        activity.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager,
        ::startActivityForResult,
        CertificateFactoryImpl(CertificateStorageImpl()),
        ::report,
    )

    fun withStatusCallback(callback: (ConnectStatus) -> Unit): WifiConnectionCommander {
        statusCallback = callback
        return this
    }

    fun connectByRule(rule: WifiRule) {
        LogUtils.debug("[WifiConnectionCommander] Connect to ${rule.ssid}")
        report(ConnectStatus.Processing)

        val config = configFactory.createConfig(rule)
        if (config == null) {
            report(ConnectStatus.CreateWifiConfigError(IllegalArgumentException("No Wi-Fi config for $rule")))
            return
        }
        val delegate = delegateFactory.provideDelegate(config)
        if (delegate == null) {
            report(
                ConnectStatus.CreateWifiConfigError(
                    UnsupportedOperationException("${config.javaClass.simpleName} needs a newer Android than ${Build.VERSION.SDK_INT}")
                )
            )
            return
        }
        try {
            if (delegate.connect()) {
                report(ConnectStatus.Success)
            }
        } catch (e: Exception) {
            LogUtils.debug("[WifiConnectionCommander] Connect failed", e)
            report(ConnectStatus.Error(e))
        }
    }

    // The activity may be gone by now; the panel then cannot open, which is an error.
    private fun startActivityForResult(intent: Intent, requestCode: Int) {
        checkNotNull(activityHelper.provideActivityReference()) { "The activity is gone" }
        activityHelper.startActivityForResult(intent, requestCode)
    }

    // Network callbacks arrive on a system thread; the screens' callbacks expect the main one.
    private fun report(status: ConnectStatus) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            statusCallback(status)
        } else {
            mainHandler.post { statusCallback(status) }
        }
    }
}
