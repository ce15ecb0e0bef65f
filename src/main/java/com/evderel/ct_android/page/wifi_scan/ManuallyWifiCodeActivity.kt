/*
 * Lets the user join a Wi-Fi network by hand. One button opens the system Wi-Fi panel or settings
 * screen. The other button goes to ConnectingActivity or LoginActivity, depending on its current
 * label, and finishes this screen. A WifiConnectionCommander is built in init with a status
 * callback that only prints each status. When the settings screen returns, onActivityResult logs
 * each per-network result code in the returned list.
 */
package com.evderel.ct_android.page.wifi_scan

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.login.LoginActivity
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import io.connect.wifi.sdk.WifiConnectionCommander
import kotlinx.android.synthetic.main.activity_manually_wifi_code.*
import org.jetbrains.anko.startActivity

class ManuallyWifiCodeActivity : BaseActivity() {
    private lateinit var commander: WifiConnectionCommander
    private val REQUEST_CODE = 111
    override fun getLayoutId(): Int {
        return R.layout.activity_manually_wifi_code
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()

        // The label picks the target: the manually_wifi_scan text opens ConnectingActivity with
        // isFrom = Manually, and the Next text opens LoginActivity with isReconnect = false. Any
        // other label does nothing.
        scan.click {
            if (scan.text == getString(R.string.manually_wifi_scan)) {
                startActivity<ConnectingActivity>(
                    "isFrom" to "Manually"
                )
                finish()
            } else if (scan.text == getString(R.string.Next)) {
                startActivity<LoginActivity>(
                    "isReconnect" to false
                )
                finish()
            }

        }

        go_to_wifi_setting.click {
            // API 29 and above gets the Settings.Panel Wi-Fi panel, and older versions get the
            // full Wi-Fi settings screen. Both are started for a result, so onActivityResult runs
            // when the user comes back.
            if (Build.VERSION.SDK_INT >= 29) {
                val intent = Intent(Settings.Panel.ACTION_WIFI)
                startActivityForResult(intent, 454)

            } else {

                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivityForResult(intent, 454)

            }
        }


        commander = WifiConnectionCommander(this)
        commander.withStatusCallback(ManuallyWifiCodeStatusCallback);

        go_to_wifi_setting.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        go_to_wifi_setting.paint.isAntiAlias = true
    }


    private fun initToolbar() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun dataObserver() {


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The list is read only when the result is RESULT_OK and the data is non-null and carries
        // EXTRA_WIFI_NETWORK_RESULT_LIST.
        if (resultCode == AppCompatActivity.RESULT_OK && null != data) {

            if (data.hasExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST)) {

                val networkResults =
                    data.getIntegerArrayListExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST)!!
                for (result in networkResults) {

                    // Each entry is logged by its value: 0, 1 and 2 each get their own message,
                    // while null entries and any other value fall into the last branch.
                    if (null != result && result == 0) {
                        LogUtils.i(" Configuration saved or modified")
                    } else if (null != result && result == 1) {
                        LogUtils.i(" Something went wrong - invalid configuration")
                    } else if (null != result && result == 2) {
                        LogUtils.i("Configuration existed (as-is) on device, nothing changed")
                    } else {
                        LogUtils.i("Other errors")
                    }
                }
            }

        }


    }
}
