/*
 * Gates the step before a Bluetooth connection: each time the screen resumes, it asks for the
 * Bluetooth permissions and, once they are granted, checks whether the adapter is on. With
 * Bluetooth on, it moves straight to ConnectBluetoothActivity, passing along the incoming
 * "isDownLoad" extra, and closes itself. With Bluetooth off, it opens the system enable prompt.
 * The flow then ends in onActivityResult, matched by REQUEST_BLUETOOTH_ENABLE. If the permissions
 * are refused, the screen only shows a toast and stays open.
 */
package com.evderel.ct_android.page.simInfo

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresPermission
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_checking_bluetooth.*
import org.jetbrains.anko.startActivity

@Suppress("DEPRECATION")
class CheckingProfileBluetoothActivity :
    BaseActivity() {
    /**
     * Permission work is left to onResume so it runs again whenever the screen returns to the
     * foreground, not only at creation.
     */
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
    }

    override fun getLayoutId(): Int = R.layout.activity_checking_bluetooth

    override fun onResume() {
        super.onResume()
        getPermissions()
    }


    @SuppressLint("MissingPermission")
    @TargetApi(31)
    @RequiresPermission(
        allOf = [
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_CONNECT
        ]
    )
    private fun getPermissions() {
        // From Android 12 (API 31), scanning and connecting need the runtime permissions
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT, so they are requested together with the older
        // pair. Below that, only BLUETOOTH and BLUETOOTH_ADMIN are asked for. Either way the
        // subscriber gets a single flag for the whole set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            rxPermissions
                .request(
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN,
                )
                .subscribe { permission ->
                    if (permission) {
                        val mBluetoothAdapter =
                            BluetoothAdapter.getDefaultAdapter()
                        if (mBluetoothAdapter.isEnabled) {
                            LogUtils.i("蓝牙已打开")
                            // The extra is copied as is, including null when it was never set, so
                            // the next screen sees the same value this one received.
                            startActivity<ConnectBluetoothActivity>(
                                "isDownLoad" to intent.getStringExtra(
                                    "isDownLoad"
                                )
                            )
                            // Finishing removes this screen from the back stack, so Back from the
                            // next screen skips it.
                            finish()
                        } else {
                            //如果 未打开 Android 系统的 蓝牙设置
                            LogUtils.i("蓝牙未打开")
                            // The answer arrives later in onActivityResult under
                            // REQUEST_BLUETOOTH_ENABLE, and this screen stays open meanwhile.
                            val requestBluetoothOn =
                                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            startActivityForResult(
                                requestBluetoothOn,
                                REQUEST_BLUETOOTH_ENABLE
                            )
                        }
                    } else {
                        // Nothing else happens on refusal; the request is repeated on the next
                        // onResume.
                        ToastUtils.showLong(getString(R.string.permission_denied))
                    }
                }
        } else {
            // Same flow as the branch above, but requesting only the two permissions that older
            // versions use.
            rxPermissions.request(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
            )
                .subscribe { permission ->
                    if (permission) {
                        val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                        if (mBluetoothAdapter.isEnabled) {
                            LogUtils.i("蓝牙已打开")
                            startActivity<ConnectBluetoothActivity>(
                                "isDownLoad" to intent.getStringExtra(
                                    "isDownLoad"
                                )
                            )
                            finish()
                        } else {
                            //如果 未打开 Android 系统的 蓝牙设置
                            LogUtils.i("蓝牙未打开")
                            val requestBluetoothOn =
                                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            startActivityForResult(
                                requestBluetoothOn,
                                REQUEST_BLUETOOTH_ENABLE
                            )
                        }
                    } else {
                        ToastUtils.showLong(getString(R.string.permission_denied))
                    }
                }
        }
    }

    private fun initToolbar() {
        // Safe call: if the layout has no toolbar, no back handler is set and nothing fails.
        toolbar?.run {
            setNavigationOnClickListener {
                finish()
            }
        }
    }

    companion object {
        //请求码
        const val REQUEST_BLUETOOTH_ENABLE = 101
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.i("requestCode$requestCode")
        when (requestCode) {
            // Only an accepted enable request continues to ConnectBluetoothActivity with the same
            // extra; a declined one closes this screen.
            REQUEST_BLUETOOTH_ENABLE -> {
                // Any other result code, such as the user dismissing the prompt, skips the
                // navigation but still reaches finish below.
                if (resultCode == Activity.RESULT_OK) {
                    startActivity<ConnectBluetoothActivity>(
                        "isDownLoad" to intent.getStringExtra(
                            "isDownLoad"
                        )
                    )
                }
                finish()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun dataObserver() {

    }

}
