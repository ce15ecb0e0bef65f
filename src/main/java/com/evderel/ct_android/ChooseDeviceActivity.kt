/*
 * Entry screen that asks for Bluetooth, location, storage and camera permissions as soon as it is
 * created, then opens the QR scanner when a layout is tapped while Bluetooth is on. The scanner is
 * started for a result under REQUEST_CODE, and onActivityResult reads result_type from the
 * returned extras: 1 shows the decoded text in a toast, 2 shows a failure toast, and any other
 * value or missing extras does nothing.
 */
package com.evderel.ct_android

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.evderel.ct_android.page.qrcode.ScanCodeActivity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.nx.kv.commonextensions.click
import com.tbruyelle.rxpermissions2.RxPermissions

class ChooseDeviceActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_device)
        init()
    }

    fun init() {
        // Every permission is requested at once; RxPermissions emits a single boolean that is true
        // only when all of them are granted. All-files access is not asked for: the runtime dialog
        // cannot grant it.
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
            .subscribe(this::onPermissionResult)

        // Bluetooth state is checked at tap time, not at creation; with the adapter off only a log
        // line is written and no screen opens.
        findViewById<ConstraintLayout>(R.id.layout_0307).click {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled){
                LogUtils.i("蓝牙不可用")
            }else{
                val intent = Intent(this@ChooseDeviceActivity, ScanCodeActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE)
            }
        }
    }

    /**
     * Receives the combined grant result; on success it only logs the Bluetooth state, so nothing
     * else on this screen waits for permissions.
     */
    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            if (BluetoothAdapter.getDefaultAdapter().isEnabled){
                LogUtils.i("蓝牙已打开")
            }else{
                LogUtils.i("蓝牙未打开")
            }
        } else {
            ToastUtils.showShort("拒绝权限")
        }
    }
    companion object{
        /**
         * Used both by startActivityForResult and by the check in onActivityResult, so the
         * returned result is matched only while both use this value.
         */
        const val REQUEST_CODE = 111
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            //处理扫描结果（在界面上显示）
            if (null != data) {
                // When the intent carries no extras, handling stops without any message.
                val bundle = data.extras ?: return
                if (bundle.getInt("result_type") == 1) {
                    ToastUtils.showShort("解析结果:" + bundle.getString("result_string"))
                } else if (bundle.getInt("result_type") == 2) {
                    ToastUtils.showShort("解析二维码失败,请重试")
                }
            }
        }
    }
}
