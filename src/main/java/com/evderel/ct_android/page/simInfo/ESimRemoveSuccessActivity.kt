/*
 * Shown after an eSIM is removed, this screen offers two ways on: Next leads to the eSIM
 * download-code scanner, and Close leads to JoinTheNetworkActivity. Next runs getPermissions,
 * which asks for the Bluetooth permissions and checks that the adapter is on. If a device is
 * already connected through BluetoothRtlManager, it navigates at once. Otherwise connectBlue asks
 * the manager to scan and connect, and a successful connection navigates the same way. A failed
 * connection shows a dialog whose OK button runs getPermissions again, so the whole check repeats.
 */
package com.evderel.ct_android.page.simInfo

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.blue.BluetoothInterface
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.eSim.ScanESimDownloadCodeActivity
import com.evderel.ct_android.page.wifi_scan.JoinTheNetworkActivity
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.nx.kv.commonextensions.click

import org.jetbrains.anko.startActivity

class ESimRemoveSuccessActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_esim_remove_success
    }

    override fun init(savedInstanceState: Bundle?) {

        initToolbar()
        // Next only starts the permission request; any navigation happens later, inside the
        // permission subscription.
        findViewById<Button>(R.id.next)
            .click {
                getPermissions()
            }
        findViewById<TextView>(R.id.close)
            .click {
                // Sets the shared OduApplication.inType value before leaving, and finishes so Back
                // does not return to this screen.
                OduApplication.inType = "13"
                startActivity<JoinTheNetworkActivity>()
                finish()
            }
    }

    @SuppressLint("CheckResult")
    fun getPermissions() {
        // Android 12 (S) and later also needs the runtime BLUETOOTH_CONNECT and BLUETOOTH_SCAN
        // permissions; apart from the permission list, the two branches are identical and must be
        // edited together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // RxPermissions emits a single boolean that is true only when every listed permission
            // is granted.
            rxPermissions.request(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN
            ).subscribe { granted ->
                if (granted) {
                    val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                    if (mBluetoothAdapter.isEnabled) {
                        LogUtils.i("蓝牙已打开")
                        // A null manager instance counts as not connected, so the flow falls
                        // through to connectBlue.
                        if (BluetoothRtlManager.instance?.isConnect() == true) {
                            // Already connected, so scanning is skipped and the download-code
                            // scanner opens with isDownload = true, finishing this screen.
                            startActivity<ScanESimDownloadCodeActivity>("isDownload" to true)
                            finish()
                        } else {
                            connectBlue()
                        }
                    } else {//没有打开
                        LogUtils.i("蓝牙未打开")
                        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        // Asks the system to enable Bluetooth with request code 101; nothing in
                        // this class handles the result, so the user presses Next again to
                        // continue.
                        startActivityForResult(intent, 101)
                    }
                } else {
                    // A denied permission only shows a toast; the user can press Next to be asked
                    // again.
                    ToastUtils.showLong(getString(R.string.permission_denied))
                }
            }
        } else {
            rxPermissions.request(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
            ).subscribe { granted ->
                if (granted) {
                    val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                    if (mBluetoothAdapter.isEnabled) {
                        LogUtils.i("蓝牙已打开")
                        if (BluetoothRtlManager.instance?.isConnect() == true) {
                            startActivity<ScanESimDownloadCodeActivity>("isDownload" to true)
                            finish()
                        } else {
                            connectBlue()
                        }
                    } else {//没有打开
                        LogUtils.i("蓝牙未打开")
                        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        startActivityForResult(intent, 101)
                    }
                } else {
                    ToastUtils.showLong(getString(R.string.permission_denied))
                }
            }
        }
    }

    private fun connectBlue() {
        // Scanning and connecting are delegated to the manager; if its instance is null, the call
        // is skipped and nothing happens.
        BluetoothRtlManager.instance?.scanBlue(this, object : BluetoothInterface {
            override fun onConnectSuccess(
                bleDevice: BleDevice?,
                gatt: BluetoothGatt?,
                status: Int
            ) {
                // Same navigation as the already-connected path in getPermissions.
                startActivity<ScanESimDownloadCodeActivity>("isDownload" to true)
                finish()
            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                // The negative button text is passed as null, so the dialog effectively offers
                // only OK.
                DialogUtils.instance?.showTipDialog(this@ESimRemoveSuccessActivity,
                    getString(R.string.connect_bluetooth_fail_title),
                    getString(R.string.connect_bluetooth_fail_des),
                    getString(R.string.OK),
                    null,
                    object : DialogImpl {
                        override fun positiveButton(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                            // Retrying goes through getPermissions rather than connectBlue, so
                            // permissions, adapter state and connection are all checked again
                            // before another scan.
                            getPermissions()

                        }

                        override fun negativeButton(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                        }
                    })
            }

            // Disconnect events are ignored on this screen.
            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                bleDevice: BleDevice?,
                gatt: BluetoothGatt?,
                status: Int
            ) {
            }
        })

    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun dataObserver() {

    }
}
