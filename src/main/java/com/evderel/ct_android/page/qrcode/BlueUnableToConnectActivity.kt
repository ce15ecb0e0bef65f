/*
 * Retry screen reached after a failed connection. Each tap on the button shows a loading indicator
 * and runs the same scan and connect through BluetoothRtlManager. On success it sets
 * OduApplication.needShowOduNotFound, hides the loading indicator, opens the Bluetooth login
 * screen and closes. On failure it only hides the indicator, so the user stays here and can tap
 * again.
 */
package com.evderel.ct_android.page.qrcode

import android.bluetooth.BluetoothGatt
import android.os.Bundle
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.blue.BluetoothInterface
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.page.login.BluetoothLoginActivity
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.nx.kv.commonextensions.click
import kotlinx.android.synthetic.main.activity_blue_unable_to_connect.*
import org.jetbrains.anko.startActivity

class BlueUnableToConnectActivity : BaseActivity() {

  override fun init(savedInstanceState: Bundle?) {
    initToolbar()

    // showLoading comes before the scan starts. Every callback path that ends the attempt must
    // call hideLoading to clear it.
    btn.click {
      showLoading()
      connectBle()
    }
  }

  private fun connectBle() {
    val bluetoothManager = BluetoothRtlManager.getInstance()
    bluetoothManager?.scanBlue(this, object : BluetoothInterface {
      override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
        // The flag is set before the login screen starts, matching what BlueConnectingActivity
        // does on the same success.
        OduApplication.needShowOduNotFound = true
        hideLoading()
        startActivity<BluetoothLoginActivity>()

        finish()
      }

      override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
        // Unlike the first attempt, a failure here does not navigate. The button stays available
        // for another try.
        hideLoading()
      }

      override fun onDisConnected(isActiveDisConnected: Boolean, bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {

      }
    })
  }

  override fun getLayoutId(): Int = R.layout.activity_blue_unable_to_connect

  override fun onResume() {
    super.onResume()

  }

  override fun dataObserver() {
  }

  private fun initToolbar() {
    toolbar?.run {
      setNavigationOnClickListener {
        finish()
      }
    }
  }
}
