/*
 * Helps the user join a Wi-Fi network by hand, showing the SSID and password held in
 * DataManager.scanCodeInfo. A link copies the password to the clipboard, and another opens the
 * system Wi-Fi settings. The connect button moves on to ConnectingActivity marked as a manual
 * connection. A WifiConnectionCommander is also created in init with a callback that prints
 * connection status.
 */
package com.evderel.ct_android.page.wifi_scan

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.utils.DataManager
import com.blankj.utilcode.util.ToastUtils
import com.nx.kv.commonextensions.click

import io.connect.wifi.sdk.WifiConnectionCommander

import org.jetbrains.anko.startActivity

class BandSteeringManuallyWifiSsidCodeActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_band_steering_manually_wifi_ssid_code
    }

    private lateinit var commander: WifiConnectionCommander
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        findViewById<Button>(R.id.connect_network).click {
            // Passes isFrom = "Manually" and finishes, so this screen does not stay on the back
            // stack.
            startActivity<ConnectingActivity>("isFrom" to  "Manually")
            finish()
        }
        findViewById<TextView>(R.id.go_to_wifi_setting).click {
            // From Android 10 (Q) the Wi-Fi settings panel opens over the app; older versions open
            // the full Wi-Fi settings screen. Both use request code 454, which this class does not
            // handle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val panelIntent = Intent(Settings.Panel.ACTION_WIFI);
                startActivityForResult(panelIntent, 454);
            } else {
                val panelIntent = Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(panelIntent, 454);
            }
        }
        // init sdk
        commander = WifiConnectionCommander(this).apply {
            // Connection status updates are only printed to standard output.
            withStatusCallback {
                // will be called with connection updates
                println("Connection status $it")
            }
        }
        // Assigning paint.flags replaces every existing flag with the underline flag alone, which
        // is why anti-aliasing is switched back on in the next line.
        findViewById<TextView>(R.id.go_to_wifi_setting).paint.flags= Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.go_to_wifi_setting).paint.isAntiAlias = true//抗锯齿
        findViewById<TextView>(R.id.copy_wifi).paint.flags= Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.copy_wifi).paint.isAntiAlias = true//抗锯齿
        findViewById<TextView>(R.id.copy_wifi).click {
            // The toast shows before the copy, whether or not scanCodeInfo holds a password.
            ToastUtils.showShort("Copied")
            val scanCodeInfoPwd = DataManager.scanCodeInfo
            val password = scanCodeInfoPwd?.password
            val cm: ClipboardManager =
                (getSystemService(AppCompatActivity.CLIPBOARD_SERVICE) as ClipboardManager)
            // Only the password is copied, under the clip label "PWD"; the SSID is not copied.
            cm.setPrimaryClip(ClipData.newPlainText("PWD", password))
        }
        // Both fields read scanCodeInfo once during init, so later changes to it are not shown on
        // screen.
        findViewById<TextView>(R.id.network_name).text = DataManager.scanCodeInfo?.ssid
        findViewById<TextView>(R.id.password).text = DataManager.scanCodeInfo?.password
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    override fun dataObserver() {
    }


}
