/*
 * Shows the Wi-Fi name and password passed in the launching intent as "tg_ssid" and "tg_password",
 * and lets the user copy the password to the clipboard. A button opens
 * RejoinWifiConnectingActivity. An underlined link opens the system Wi-Fi panel on Android 10 and
 * later, or the full Wi-Fi settings screen on older releases, both with request code 454. When
 * that screen returns OK with a Wi-Fi network result list, onActivityResult logs each status and
 * reopens the same settings screen for status 2. A WifiConnectionCommander is built in init with a
 * callback that prints each status to standard output.
 */
package com.evderel.ct_android.page.rejoin_wifi

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.nx.kv.commonextensions.click
import io.connect.wifi.sdk.WifiConnectionCommander
import org.jetbrains.anko.startActivity

class RejoinBandSteeringManuallyWifiSsidCodeActivity : BaseActivity() {
    /**
     * Created and given its status callback in init; no other member here reads it.
     */
    private var commander: WifiConnectionCommander? = null

    override fun getLayoutId() = R.layout.activity_rejoin_band_steering_manually_wifi_ssid_code

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        findViewById<Button>(R.id.connect_network).click {
            startActivity<RejoinWifiConnectingActivity>()
        }

        findViewById<TextView>(R.id.go_to_wifi_setting).click {
            // Settings.Panel.ACTION_WIFI exists only from API 29 (Q), so older devices fall back
            // to the full Wi-Fi settings screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val panelIntent = Intent(Settings.Panel.ACTION_WIFI)
                startActivityForResult(panelIntent, 454)
            } else {
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivityForResult(intent, 454)
            }
        }
        commander = WifiConnectionCommander(this)
        commander!!.withStatusCallback { status -> println("Connection status $status") }
        findViewById<TextView>(R.id.go_to_wifi_setting).also {
            // Assigning flags replaces every existing paint flag with the underline flag alone, so
            // anti-aliasing has to be switched back on in the next step.
            it.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            it.paint.isAntiAlias = true//抗锯齿
        }
        findViewById<TextView>(R.id.copy_wifi).also {
            it.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            it.paint.isAntiAlias = true//抗锯齿
        }
        findViewById<TextView>(R.id.copy_wifi).click {
            // The toast is shown before the clip is written, so it appears even if the copy fails.
            ToastUtils.showShort("Copied")
            // The string template turns a missing extra into the text "null" rather than a null
            // value, so the clip always receives a string.
            val text = "${intent.getStringExtra("tg_password")}"
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("PWD", text)
            clipboardManager.setPrimaryClip(clipData)
        }
        // If an extra is absent, getStringExtra returns null and the view shows no text.
        findViewById<TextView>(R.id.network_name).text = intent.getStringExtra("tg_ssid")
        findViewById<TextView>(R.id.password).text = intent.getStringExtra("tg_password")
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    override fun dataObserver() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any OK result carrying
        // EXTRA_WIFI_NETWORK_RESULT_LIST is handled; a result without that extra is ignored.
        if (Activity.RESULT_OK == resultCode && data != null && data.hasExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST)) {
            val statusLred = data.getIntegerArrayListExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST)!!
            for (status in statusLred) {
                // This runs once for each entry, so an empty list leaves any loading indicator as
                // it was.
                hideLoading()
                when (status) {
                    0 -> LogUtils.i(" Configuration saved or modified")
                    1 -> LogUtils.i(" Something went wrong - invalid configuration")
                    // Each status 2 entry opens the settings screen again, so a list with two such
                    // entries starts two screens.
                    2 -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            startActivityForResult(Intent(Settings.Panel.ACTION_WIFI), 454)
                        } else {
                            startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), 454)
                        }
                        LogUtils.i("Configuration existed (as-is) on device, nothing changed")
                    }
                    else -> LogUtils.i("Other errors")
                }
            }
        }
    }
}
