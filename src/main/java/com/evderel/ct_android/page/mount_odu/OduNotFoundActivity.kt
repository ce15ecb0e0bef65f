/*
 * Shows the screen for when the outdoor unit is not found, with one button that starts a Bluetooth
 * connection. Pressing it requests Bluetooth and location permissions. If they are granted and the
 * adapter is on, it scans and connects at once; otherwise it asks the system to turn Bluetooth on
 * and continues in onActivityResult. A successful connection closes the screen, and a failure
 * opens a dialog whose button tries again.
 */
package com.evderel.ct_android.page.mount_odu

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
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

class OduNotFoundActivity : BaseActivity() {
    /**
     * Ties the enable-Bluetooth request to onActivityResult; results with any other request code
     * are ignored there.
     */
    val REQUEST_BLUETOOTH_ENABLE = 101

    override fun getLayoutId(): Int {
        return R.layout.activity_odu_not_found
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        // Cleared as soon as the screen opens, before any connection is tried.
        OduApplication.needShowOduNotFound = false
        findViewById<Button>(R.id.connect_bluetooth).click {
            getPermissions()
        }
    }

    //初始化工具栏
    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    override fun dataObserver() {

    }

    private fun getPermissions(){
        val permissions = mutableListOf(Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION)
        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API 31), so it is
        // requested only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        }
        // The Boolean is true only when every requested permission is granted; a single denial
        // shows the toast and does nothing else.
        getRxPermissions().request(*permissions.toTypedArray()).subscribe {
            if (it){
                if (BluetoothAdapter.getDefaultAdapter().isEnabled){
                    LogUtils.i("蓝牙已打开")
                    connectOdu()
                }else{
                    LogUtils.i("蓝牙未打开")
                    //打开蓝牙
                    startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),REQUEST_BLUETOOTH_ENABLE)
                }
            }else{
                ToastUtils.showLong(getString(R.string.permission_denied))
            }
        }
    }

    private fun connectOdu(){
        // If getInstance() returns null, the safe call skips the scan and the user gets no
        // feedback.
        BluetoothRtlManager.getInstance()?.scanBlue(this,object :BluetoothInterface {
            override fun onConnectSuccess(
                bleDevice: BleDevice?,
                gatt: BluetoothGatt?,
                status: Int
            ) {
                //成功，关闭这个页面
                finish()
            }

            // Each OK press calls connectOdu again, so repeated failures keep offering a retry
            // until a connection succeeds or the user leaves.
            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                //失败，提示重连
                DialogUtils.getInstance()?.showGeneralDialog(
                    this@OduNotFoundActivity, getString(R.string.connection_dailog_title),getString(R.string.connection_unsuccessful_des),
                    getString(R.string.OK)
                ) { _, _ ->
                    connectOdu()
                }
            }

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
        LogUtils.i("requestCode"+requestCode)
        //开启蓝牙，开始连接
        if (requestCode == REQUEST_BLUETOOTH_ENABLE && resultCode == Activity.RESULT_OK){
            connectOdu()
        }
    }
}
