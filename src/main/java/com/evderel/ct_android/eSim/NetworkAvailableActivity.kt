/*
 * Checkpoint before scanning an eSIM download code. On opening, it checks internet access through
 * NetWorkUtils with a fixed host. If that fails, it sends the user to the connectivity panel or to
 * settings and checks again when they return. The button asks for Bluetooth permissions, asks to
 * turn Bluetooth on if it is off, and then asks for location, storage and camera before opening
 * the scan screen. The Bluetooth-enable result arrives in onActivityResult. There, if no device is
 * connected, it scans and connects, then moves on to the downloading screen when isExitProfile is
 * set, or to the remaining permissions otherwise.
 */
package com.evderel.ct_android.eSim

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.blue.BluetoothInterface
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.utils.NetWorkUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.nx.kv.commonextensions.click
import kotlinx.android.synthetic.main.activity_network_available.*
import org.jetbrains.anko.startActivity

class NetworkAvailableActivity : BaseActivity() {
    /**
     * Request code for the settings screens opened by judgeNetwork; 101 is used separately for the
     * Bluetooth-enable request.
     */
    private val REQUEST_CODE = 111

    override fun getLayoutId(): Int {
        return R.layout.activity_network_available
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        judgeNetwork()
        network_available.click {
            getBluePermissions()
        }
    }

    /**
     * Last permission step, reached after Bluetooth permissions are granted and the adapter is on,
     * or after a device connects. RxPermissions emits true only when every listed permission is
     * granted, and only then does it open the scan screen and close this one.
     */
    private fun getPermissions(){
        getRxPermissions().request(
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
            .subscribe {
                if (it){
                    startActivity<ScanESimDownloadCodeActivity>()
                    finish()
                }else{
                    ToastUtils.showLong(getString(R.string.permission_denied))
                }
            }
    }

    private fun getBluePermissions(){
        // Android 12 (S) split runtime Bluetooth access into CONNECT and SCAN permissions, so
        // those two are requested only from S on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            getRxPermissions().request(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN
            ).subscribe {
                if (it){
                    if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
                        //蓝牙已打开
                        LogUtils.i("蓝牙已打开")
                        getPermissions()

                    } else {
                        //蓝牙未打开
                        LogUtils.i("蓝牙未打开")
                        // When Bluetooth is off, the system enable dialog is shown and the flow
                        // resumes in onActivityResult under code 101, not here.
                        startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 101)
                    }
                }else{
                    ToastUtils.showLong(getString(R.string.permission_denied))
                }
            }
        } else {
            // Same flow for versions before S, with only the older Bluetooth pair requested.
            getRxPermissions().request(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
            ).subscribe {
                if (it){
                    if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
                        //蓝牙已打开
                        LogUtils.i("蓝牙已打开")
                        getPermissions()

                    } else {
                        //蓝牙未打开
                        LogUtils.i("蓝牙未打开")
                        startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 101)
                    }
                }else{
                    ToastUtils.showLong(getString(R.string.permission_denied))
                }
            }
        }
    }

    private fun initToolbar() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * Runs at init and after each return from the settings screen. The button is only enabled
     * here, so until a check succeeds it keeps whatever state the layout gives it.
     */
    private fun judgeNetwork() {
        NetWorkUtils.isNetWorkAvailableOfDNS("www.baidu.com", {
            if (it) {
                LogUtils.i("设备访问Internet正常")
                network_available.text = getString(R.string.connect_to_a_network)
                network_available.isEnabled = true
            } else {
                LogUtils.i("设备无法访问Internet")
                // The internet connectivity panel exists from Android 10 (Q); older versions get
                // the full settings screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val panelIntent = Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
                    startActivityForResult(panelIntent, REQUEST_CODE)
                } else {
                    val settingsIntent = Intent(Settings.ACTION_SETTINGS)
                    startActivityForResult(settingsIntent, REQUEST_CODE)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.i("requestCode"+requestCode.toString())
        // resultCode is ignored and the network is checked again, so each failure reopens the
        // panel until access works or the user leaves.
        if (requestCode == REQUEST_CODE){
            judgeNetwork()
        }else if (requestCode == 101 && resultCode == Activity.RESULT_OK){
            // isExitProfile, HttpReq and isNeedEnable come from the Intent that started this
            // activity, not from the result data.
            if (intent.getBooleanExtra("isExitProfile",false)) {
                // When a device is already connected, no scan runs and this result leads to no
                // screen change.
                if (BluetoothRtlManager.instance?.isConnect() != true) {
                    BluetoothRtlManager.instance?.scanBlue(
                        this,
                        object : BluetoothInterface {
                            override fun onConnectSuccess(
                                bleDevice: BleDevice?,
                                gatt: BluetoothGatt?,
                                status: Int
                            ) {
                                // Passes the caller's HttpReq string and isNeedEnable flag on
                                // unchanged to DownloadingActivity.
                                startActivity<DownloadingActivity>(
                                    "HttpReq" to intent.getStringExtra(
                                        "HttpReq"
                                    ), "isNeedEnable" to intent.getBooleanExtra(
                                        "isNeedEnable",
                                        false
                                    )
                                )
                                finish()
                            }

                            // This screen does not act on a connection failure or a disconnect.
                            override fun onConnectFail(
                                bleDevice: BleDevice?,
                                exception: BleException?
                            ) {
                            }

                            override fun onDisConnected(
                                isActiveDisConnected: Boolean,
                                bleDevice: BleDevice?,
                                gatt: BluetoothGatt?,
                                status: Int
                            ) {
                            }

                        }
                    )
                }
            } else {
                if (BluetoothRtlManager.instance?.isConnect() != true) {
                    BluetoothRtlManager.instance?.scanBlue(
                        this,
                        object : BluetoothInterface {
                            override fun onConnectSuccess(
                                bleDevice: BleDevice?,
                                gatt: BluetoothGatt?,
                                status: Int
                            ) {
                                // Once connected, it goes on to the location, storage and camera
                                // permissions, which lead to the scan screen.
                                getPermissions()
                            }

                            override fun onConnectFail(
                                bleDevice: BleDevice?,
                                exception: BleException?
                            ) {

                            }

                            override fun onDisConnected(
                                isActiveDisConnected: Boolean,
                                bleDevice: BleDevice?,
                                gatt: BluetoothGatt?,
                                status: Int
                            ) {
                            }
                        }
                    )
                }
            }
        }
    }

    override fun dataObserver() {

    }
}
