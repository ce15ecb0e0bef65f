/*
 * Drives joining the Wi-Fi network from a scanned QR code. The scan button asks for permissions
 * and then opens the scanner. The result is parsed into a ScanCodeInfo stored in DataManager, and
 * the commander is asked to connect by SSID and password. On SDK 29 and below, a 20-second timer
 * polls the current SSID and moves to ConnectingActivity on a match. When the timer runs out, or
 * the system reports that the network already exists, the user is sent to the system Wi-Fi screen,
 * and returning from it also leads to ConnectingActivity.
 */
package com.evderel.ct_android.page.wifi_scan

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.ScanCodeInfo
import com.evderel.ct_android.page.qrcode.ScanCodeActivity
import com.evderel.ct_android.utils.DataManager
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.nx.kv.commonextensions.click

import io.connect.wifi.sdk.WifiConnectionCommander
import io.connect.wifi.sdk.WifiRule

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class JoinTheNetworkActivity : BaseActivity() {

    /**
     * Created in init and used in onActivityResult to request the connection; its status callback
     * only logs.
     */
    private var commander: WifiConnectionCommander? = null

    private var highVersion = false

    override fun getLayoutId(): Int = R.layout.activity_start_scan_wifi_code

    /**
     * Request code for the scanner; 454 is the code used for the system Wi-Fi screen.
     */
    private val REQUEST_CODE = 111

    override fun dataObserver() {}

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        findViewById<View>(R.id.scan).click {
            // Scanning starts only while the button shows the start-scan text; with any other
            // label, taps do nothing.
            if ((findViewById<View>(R.id.scan) as Button).text == getString(R.string.start_scan_wifi_scan)) {
                getPermissions()
            }
        }
        findViewById<View>(R.id.connect_manually).click {
            // SSID-code screens are used only when a previous scan stored both an SSID and a
            // password; band steering then picks between the two variants, otherwise the generic
            // manual screen opens.
            if (!DataManager.scanCodeInfo?.ssid.isNullOrEmpty() && !DataManager.scanCodeInfo?.password.isNullOrEmpty()) {
                if (OduApplication.isBandSteering()) {
                    startActivity<BandSteeringManuallyWifiSsidCodeActivity>()
                } else {
                    startActivity<ManuallyWifiSsidCodeActivity>()
                }
            } else {
                startActivity<ManuallyWifiCodeActivity>()
            }
        }
        commander = WifiConnectionCommander(this).apply {
            withStatusCallback {
                LogUtils.i("Connection status $it")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.i("onResume")
    }

    override fun onDestroy() {
        // Cancelled before super so a pending tick or finish cannot start activities after the
        // screen is gone.
        stopCountDownTimer()
        super.onDestroy()
    }

    private fun getConnectWifiSsid(): String? {
        val wifiManager =
            applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        Log.d("wifiInfo", wifiInfo.toString())
        Log.d("SSID", wifiInfo.ssid)
        // Android usually returns this SSID wrapped in quotes, which is why callers test with
        // contains instead of equality.
        return wifiInfo.ssid
    }

    private fun getPermissions() {
        // The combined boolean is true only when every listed permission is granted; one denial
        // shows the toast and no scanner opens.
        rxPermissions.request(
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
        )
            .subscribe { aBoolean ->
                if (aBoolean) {
                    startActivityForResult<ScanCodeActivity>(
                        REQUEST_CODE
                    )
                } else {
                    ToastUtils.showLong(getString(R.string.permission_denied))
                }
            }
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.i("onActivityResult")
        if (requestCode == REQUEST_CODE) {
            data?.also {
                // A result with no extras ends handling here, including the result-list check
                // further down.
                val bundle = it.extras ?: return
                if (bundle.getInt("result_type") == 1) {
                    val result = bundle.getString("result_string")
                    // Only text containing this marker, in any letter case, is parsed; other
                    // readable codes get the invalid-code dialog.
                    if (result != null && result.contains("NCQ2200", true)) {
                        val scanCodeInfo = ScanCodeInfo()
                        // Each "WIFI:" is removed and the rest is split on ";". For example,
                        // "WIFI:S:Home;P:pw1;T:WPA;;" gives "S:Home", "P:pw1", "T:WPA" and empty
                        // pieces, which match no branch. A field that appears twice keeps its last
                        // value.
                        result.replace("WIFI:", "").split(";").forEach { str ->
                            LogUtils.i(str.substringBefore(":"))
                            when {
                                str.startsWith("S:") -> scanCodeInfo.ssid =
                                    str.substringAfter("S:")
                                str.startsWith("P:") -> scanCodeInfo.password =
                                    str.substringAfter("P:")
                                str.startsWith("T:") -> scanCodeInfo.type =
                                    str.substringAfter("T:")
                                str.startsWith("WEB:") -> {
                                    // Expects "user,password". Any other number of comma parts
                                    // leaves both admin fields unset.
                                    val webAdmin = str.substringAfter("WEB:").split(",")
                                    if (webAdmin.size == 2) {
                                        scanCodeInfo.webAdmin = webAdmin[0]
                                        scanCodeInfo.webPassword = webAdmin[1]
                                    }
                                }
                                str.startsWith("BT:") -> {
                                    val bt = str.substringAfter("BT:")
                                    // Regroups twelve characters into colon-separated pairs, so
                                    // "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6".
                                    scanCodeInfo.bt =
                                        "${bt.substring(0, 2)}:${bt.substring(2, 4)}:${
                                            bt.substring(
                                                4,
                                                6
                                            )
                                        }:${bt.substring(6, 8)}:${bt.substring(8, 10)}:${
                                            bt.substring(
                                                10,
                                                12
                                            )
                                        }"
                                }
                            }
                        }
                        // Replaces any earlier scan, so the manual-connect button and the timer
                        // both see this result.
                        DataManager.scanCodeInfo = scanCodeInfo
                        LogUtils.i(DataManager.scanCodeInfo?.ssid)
                        // Only on SDK 29 and below does a timer watch for the connection. Newer
                        // versions rely on the system's result list handled below.
                        if (Build.VERSION.SDK_INT <= 29) {
                            showLoading()
                            countDownTimer(20 * 1000)
                        }
                        // A missing SSID or password is passed as an empty string rather than
                        // null.
                        val wifiConfigRule = WifiRule.Builder()
                            .ssid(DataManager.scanCodeInfo?.ssid ?: "")
                            .password(DataManager.scanCodeInfo?.password ?: "")
                            .build()
                        commander?.connectByRule(wifiConfigRule)
                    } else {
                        DialogUtils.getInstance()?.apply {
                            this.showTipDialog(context = this@JoinTheNetworkActivity, title = getString(
                                R.string.invalid_QR_code), msg = getString(
                                R.string.no_valid_QR_code_detected), positiveStr = getString(R.string.OK), negativeStr = null, dialogImpl = object : DialogImpl {

                                override fun positiveButton(dialog: DialogInterface, which: Int) {
                                    dialog.dismiss()
                                }

                                // The dialog is shown with no negative button, so this callback
                                // has nothing to do.
                                override fun negativeButton(dialog: DialogInterface, which: Int) {

                                }
                            })
                        }
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    ToastUtils.showShort(getString(R.string.failed_to_parse))
                }

            }
        } else if (requestCode == 454) {
            // Returning from the system Wi-Fi screen, opened either by the timer or by an "already
            // exists" result, always continues to the connecting screen, whatever resultCode is.
            startActivity<ConnectingActivity>("isFrom" to "Scan")
            finish()
        }
        // Checked for every request code, because the system's add-network result arrives here
        // with its own list of per-network outcomes.
        if (resultCode == RESULT_OK && data != null) {
            if (data.hasExtra(android.provider.Settings.EXTRA_WIFI_NETWORK_RESULT_LIST)) {
                val resultList =
                    data.getIntegerArrayListExtra(android.provider.Settings.EXTRA_WIFI_NETWORK_RESULT_LIST)!!
                resultList.forEach {
                    when (it) {
                        // Success: the network was saved or updated, so the flow moves on to the
                        // connecting screen.
                        0 -> {
                            LogUtils.i(" Configuration saved or modified")
                            startActivity<ConnectingActivity>("isFrom" to "Scan")
                            finish()
                        }
                        1 -> {
                            LogUtils.i(" Something went wrong - invalid configuration")
                        }
                        // The network already exists, so the user is sent to the system Wi-Fi
                        // screen to join it, and the timer is stopped first so it cannot open that
                        // screen a second time.
                        2 -> {
                            stopCountDownTimer()
                            // From SDK 29 the in-app Wi-Fi panel is used; older versions open the
                            // full Wi-Fi settings page.
                            if (Build.VERSION.SDK_INT >= 29) {
                                startActivityForResult(
                                    Intent(Settings.Panel.ACTION_WIFI),
                                    454
                                )
                            } else {
                                startActivityForResult(
                                    Intent(Settings.ACTION_WIFI_SETTINGS),
                                    454
                                )
                            }
                            LogUtils.i("Configuration existed (as-is) on device, nothing changed")

                        }
                        else -> {
                            LogUtils.i("Other errors")
                        }
                    }
                }
            }
        }
    }

    private var countDownTimer: CountDownTimer? = null

    private fun countDownTimer(timePeriod: Int) {
        countDownTimer?.cancel()
        // Counts down timePeriod milliseconds, ticking every 1000 ms, so 20 * 1000 gives about
        // twenty SSID checks before onFinish.
        countDownTimer = object : CountDownTimer(timePeriod.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                LogUtils.i(getConnectWifiSsid())
                LogUtils.i(DataManager.scanCodeInfo?.ssid)
                // If no scanned SSID is stored, the empty string is used, and any connected SSID
                // contains it, so the first tick matches.
                if (getConnectWifiSsid()?.contains(
                        DataManager.scanCodeInfo?.ssid ?: ""
                    ) == true
                ) {
                    // Cancelled before leaving so no later tick or onFinish fires after the
                    // connecting screen has started.
                    stopCountDownTimer()
                    startActivity<ConnectingActivity>("isFrom" to "Scan")
                    finish()
                }
            }

            override fun onFinish() {
                LogUtils.i("onFinish")
                // Reached only when no tick matched within the period; the loading indicator shown
                // before the timer started is removed before handing off to the system screen.
                hideLoading()
                if (android.os.Build.VERSION.SDK_INT >= 29) {
                    val panelIntent = Intent(Settings.Panel.ACTION_WIFI)
                    startActivityForResult(panelIntent, 454)
                } else {
                    val wirelessSettingsIntent =
                        Intent(Settings.ACTION_WIFI_SETTINGS)
                    startActivityForResult(wirelessSettingsIntent, 454)
                }
            }
        }
        // The previous timer was cancelled above, so at most one countdown runs at a time.
        countDownTimer?.start()
    }

    fun stopCountDownTimer() {
        // The reference is kept after cancelling, so calling this again, or from onDestroy, is
        // harmless.
        countDownTimer?.cancel()
    }


}
