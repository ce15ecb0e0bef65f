/*
 * Lets the user scan a device QR code and turns it into Bluetooth connection details. Tapping the
 * scan button requests Bluetooth, camera and location permissions and, once they are granted,
 * opens ScanCodeActivity for a result. onActivityResult reads result_type and result_string from
 * the returned extras. It parses a matching code's semicolon-separated fields into a ScanCodeInfo,
 * stores that in DataManager and opens BlueConnectingActivity; other outcomes show a dialog or a
 * toast.
 */
package com.evderel.ct_android.eSim

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.ScanCodeInfo
import com.evderel.ct_android.page.qrcode.BlueConnectingActivity
import com.evderel.ct_android.page.qrcode.ScanCodeActivity
import com.evderel.ct_android.utils.DataManager
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.nx.kv.commonextensions.click

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 扫码链接网络
 * */
class ScanESimConnectCodeActivity : BaseActivity() {
    /**
     * Shared by both startActivityForResult calls in getPermissions and by the check in
     * onActivityResult; results with any other request code are ignored.
     */
    private val REQUEST_CODE = 111


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            // A return with no intent or no extras is dropped without any message.
            if (data == null) return
            val bundle: Bundle = data.extras ?: return
            // 1: 解析成功, 2: 解析失败
            if (bundle.getInt("result_type") == 1) {
                val result = bundle.getString("result_string")
                LogUtils.i(result)

                // Only text that contains NCQ2200, in any letter case, is treated as a device
                // code; anything else, including a null string, shows the invalid-code dialog.
                if (result != null && result.contains("NCQ2200", true)) {
                    val info = ScanCodeInfo()
                    // Removing every "WIFI:" turns the leading "WIFI:S:Net" into "S:Net"; e.g.
                    // "WIFI:S:Net;T:WPA;P:pw;;" splits into S:Net, T:WPA, P:pw and two empty
                    // strings, which match no branch and are skipped.
                    val ss = result.replace("WIFI:", "").split(";")
                    ss.forEach {
                        LogUtils.i(it)
                        when {
                            it.startsWith("S:") -> info.ssid = it.substringAfter("S:")
                            it.startsWith("P:") -> info.password = it.substringAfter("P:")
                            it.startsWith("T:") -> info.type = it.substringAfter("T:")
                            it.startsWith("WEB:") -> {
                                val p = it.substringAfter("WEB:").split(",")
                                // Set only when the value has exactly one comma, split into admin
                                // then password; otherwise both fields keep their ScanCodeInfo
                                // defaults.
                                if (p.size == 2) {
                                    info.webAdmin = p[0]
                                    info.webPassword = p[1]
                                }
                            }
                            it.startsWith("BT:") -> {
                                val bt = it.substringAfter("BT:")
                                // Pairs the first twelve characters with colons, e.g.
                                // BT:A1B2C3D4E5F6 gives A1:B2:C3:D4:E5:F6; characters past the
                                // twelfth are dropped, and fewer than twelve makes substring
                                // throw.
                                info.bt = bt.substring(0, 2) + ":" + bt.substring(2, 4) + ":" +
                                        bt.substring(4, 6) + ":" + bt.substring(6, 8) +
                                        ":" + bt.substring(8, 10) + ":" + bt.substring(10, 12)
                            }
                        }
                    }
                    LogUtils.i(GsonUtils.toJson(info))

                    // Stored on the shared DataManager before the start below, which passes no
                    // extras.
                    DataManager.scanCodeInfo = info

                    startActivity<BlueConnectingActivity>()
                } else {
                    DialogUtils.getInstance()?.showTipDialog(
                        this,
                        getString(R.string.invalid_QR_code),
                        getString(R.string.no_valid_QR_code_detected),
                        getString(R.string.OK), null,
                        object :
                            DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }

                            override fun negativeButton(dialog: DialogInterface, which: Int) {

                            }

                        })
                }

            } else if (bundle.getInt("result_type") == 2) {
                // A result_type of 2 means the scanner could not decode; values other than 1 and 2
                // are ignored.
                ToastUtils.showShort(getString(R.string.failed_to_parse))
            }
        }
    }

    private fun getPermissions() {
        // Android 12 (S) and later add the BLUETOOTH_CONNECT and BLUETOOTH_SCAN runtime
        // permissions, so only this branch asks for them; otherwise both branches request the same
        // set and launch the scanner the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getRxPermissions().request(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ).subscribe { granted ->
                if (granted!!) {
                    startActivityForResult<ScanCodeActivity>(REQUEST_CODE)
                } else {
                    ToastUtils.showLong(getString(R.string.permission_denied))
                }
            }
        } else {

            getRxPermissions().request(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ).subscribe { granted ->
                if (granted!!) {
                    startActivityForResult<ScanCodeActivity>(REQUEST_CODE)
                } else {
                    ToastUtils.showLong(getString(R.string.permission_denied))
                }
            }
        }


    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()


        findViewById<Button>(R.id.scan).click {
            // Taps do nothing unless the button shows the scan_bluetooth_button text.
            if (findViewById<Button>(R.id.scan).text == getString(R.string.scan_bluetooth_button)) {

                getPermissions()
            }
        }
    }

    override fun dataObserver() {

    }

    override fun getLayoutId(): Int = R.layout.activity_start_scan_bluetooth_code

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

    }


}
