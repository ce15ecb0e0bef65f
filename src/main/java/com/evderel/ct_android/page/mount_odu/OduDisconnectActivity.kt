/*
 * Drives a Bluetooth connection attempt to the ODU from this screen. The connect button requests
 * Bluetooth and location permissions. Once they are granted, it either scans at once or asks the
 * system to enable Bluetooth and scans from onActivityResult when that returns RESULT_OK.
 * connectOdu passes a BluetoothInterface callback to BluetoothRtlManager: success closes this
 * screen, and failure shows a dialog whose OK button retries.
 */
package com.evderel.ct_android.page.mount_odu

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.blue.BluetoothInterface
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.nx.kv.commonextensions.click

class OduDisconnectActivity : BaseActivity() {
    override fun getLayoutId(): Int
        = R.layout.activity_odu_disconnect

    /**
     * This request code lets onActivityResult recognize the result of the enable-Bluetooth prompt.
     */
    val REQUEST_BLUETOOTH_ENABLE = 101
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        // This flag is cleared on every init, before any connection attempt.
        OduApplication.needShowOduNotFound=false
        findViewById<Button>(R.id.connect_bluetooth).click {
            getPermissions()


        }

    }

    private fun getPermissions() {
        val permissions = mutableListOf(
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        // BLUETOOTH_CONNECT exists only from API 31 (VERSION_CODES.S), so it is added only on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        }
        // request emits one combined result, and granted is true only when every listed permission
        // has been granted.
        rxPermissions.request(*permissions.toTypedArray())

            .subscribe { granted ->
                if (granted) {
                    //判断蓝牙有没有打开
                    if (BluetoothAdapter.getDefaultAdapter().isEnabled) {//蓝牙是否打开 未打开则去打开
                        LogUtils.i("蓝牙已打开")

                        // Bluetooth is already on, so the scan starts without the enable prompt.
                        connectOdu()

                    } else {
                        LogUtils.i("蓝牙未打开")
                        // Scanning then waits for onActivityResult; if the user declines the
                        // prompt, nothing further happens.
                        startActivityForResult(
                            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                            REQUEST_BLUETOOTH_ENABLE
                        )
                    }

                } else {
                    // A denial only shows a toast; tapping the button again repeats the whole
                    // request.
                    ToastUtils.showLong(getString(R.string.permission_denied))
                }
            }
    }

    private fun connectOdu() {
        // If getInstance() returns null, no scan starts and none of these callbacks fire.
        BluetoothRtlManager.getInstance()?.scanBlue(this, object :
            BluetoothInterface {
            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {

                // Cancel only dismisses the dialog, while OK calls connectOdu again, so each
                // failure can lead to another scan and another dialog.
                DialogUtils.getInstance()?.twoBtnGeneralDialog(
                    this@OduDisconnectActivity,
                    getString(R.string.connection_dailog_title),
                    getString(R.string.connection_unsuccessful_des),
                    getString(R.string.cancel),
                    { dialogInterface, i ->

                    },
                    getString(R.string.OK),
                    { dialogInterface, i ->


                        connectOdu()
                    }
                )
            }

            override fun onConnectSuccess(
                bleDevice: BleDevice?,
                gatt: BluetoothGatt?,
                status: Int
            ) {
                // Success closes this screen; the bleDevice, gatt and status arguments are not
                // used here.
                this@OduDisconnectActivity.finish()

            }

            // A disconnect reported later leaves this screen unchanged.
            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                bleDevice: BleDevice?,
                gatt: BluetoothGatt?,
                status: Int
            ) {

            }


        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.i("requestCode$requestCode")
        // Scans again once the enable prompt returns, only if the user turned Bluetooth on.
        if (requestCode == REQUEST_BLUETOOTH_ENABLE && resultCode == Activity.RESULT_OK) {
            connectOdu()
        }
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()

        }

    }

    override fun dataObserver() {
    }
}
