/*
 * Offers a button that opens RejoinWifiConnectingActivity and an underlined link that opens the
 * system Wi-Fi screen, then reads back any Wi-Fi network result list that screen returns. On
 * Android 10 and later the link opens the Wi-Fi settings panel, and on older releases the full
 * Wi-Fi settings screen, each with request code 454. onActivityResult logs every status in the
 * list and reopens the same screen for status 2.
 */
package com.evderel.ct_android.page.rejoin_wifi

import android.app.Activity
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
import com.nx.kv.commonextensions.click
import io.connect.wifi.sdk.WifiConnectionCommander
import org.jetbrains.anko.startActivity

class RejoinWifiActivity : BaseActivity() {
    /**
     * Created and given a printing status callback in init; nothing else here uses it.
     */
    private var commander: WifiConnectionCommander? = null

    override fun getLayoutId() = R.layout.activity_rejoin_wifi

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        findViewById<Button>(R.id.connect_network).click {
            startActivity<RejoinWifiConnectingActivity>()
        }

        findViewById<TextView>(R.id.go_to_wifi_setting).click {
            // The panel action exists only from API 29 (Q), hence the version check before
            // choosing the intent.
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
            // Setting flags this way drops every other paint flag, which is why anti-aliasing is
            // enabled again on the next line.
            it.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            it.paint.isAntiAlias = true//抗锯齿
        }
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
        // Any OK result carrying the network result list is processed whatever its request code;
        // results without the list are ignored.
        if (Activity.RESULT_OK == resultCode && data != null && data.hasExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST)) {
            val statusLred = data.getIntegerArrayListExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST)!!
            for (status in statusLred) {
                // Called once per status entry, so an empty list never hides the loading
                // indicator.
                hideLoading()
                when (status) {
                    0 -> LogUtils.i(" Configuration saved or modified")
                    1 -> LogUtils.i(" Something went wrong - invalid configuration")
                    // Status 2 reopens the Wi-Fi screen, and every such entry in the list launches
                    // one more.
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
