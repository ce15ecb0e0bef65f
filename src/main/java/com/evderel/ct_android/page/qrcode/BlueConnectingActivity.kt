/*
 * Starts a Bluetooth scan and connect through the shared BluetoothRtlManager as soon as the screen
 * is created, then routes on the outcome. On success it sets OduApplication.needShowOduNotFound
 * and opens the Bluetooth login screen. On failure it opens the unable-to-connect screen. Both
 * paths close this screen so Back does not return here. Disconnect callbacks are ignored, and the
 * toolbar back button closes the screen at any time.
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
import kotlinx.android.synthetic.main.activity_blue_connecting.*
import org.jetbrains.anko.startActivity

class BlueConnectingActivity : BaseActivity() {

  override fun init(savedInstanceState: Bundle?) {
    initToolbar()
    connectBle()
  }

  override fun getLayoutId(): Int = R.layout.activity_blue_connecting

  private fun connectBle() {
    // getInstance is used with a safe call. When it returns null no scan starts, no callback
    // arrives, and the screen stays until the user leaves it.
    val bluetoothManager = BluetoothRtlManager.getInstance()
    bluetoothManager?.scanBlue(this, object : BluetoothInterface {
      override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
        OduApplication.needShowOduNotFound = true
        startActivity<BluetoothLoginActivity>()

        finish()
      }

      override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
        // BlueUnableToConnectActivity offers the retry, so this screen only hands off to it.
        startActivity<BlueUnableToConnectActivity>()

        finish()
      }

      override fun onDisConnected(isActiveDisConnected: Boolean, bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {

      }
    })
  }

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
