/*
 * Checks Bluetooth permissions and adapter state on every resume, then moves on to the eSIM
 * connect-code scanner. onResume requests the runtime permissions. If they are granted and the
 * adapter is on, it opens the scanner and closes. If the adapter is off, it asks the system to
 * turn Bluetooth on, and onActivityResult opens the scanner only when the user agreed; otherwise
 * it closes. A denied permission shows a toast and closes the screen, so no later resume asks
 * again.
 */
package com.evderel.ct_android.page.qrcode

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.eSim.ScanESimConnectCodeActivity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_checking_bluetooth.*
import org.jetbrains.anko.startActivity

class CheckingBluetoothActivity : BaseActivity() {

  companion object {
    /**
     * Request code that tags the system enable-Bluetooth dialog. onActivityResult acts only on
     * this code.
     */
    const val REQUEST_BLUETOOTH_ENABLE = 101
  }

  override fun init(savedInstanceState: Bundle?) {
    initToolbar()
  }

  override fun onResume() {
    super.onResume()

    // Running the check in onResume rather than init repeats it whenever the screen comes back to
    // the front.
    getPermissions()
  }

  @SuppressLint("CheckResult")
  private fun getPermissions() {
    // From Android 12 (API 31) the scan and connect permissions are runtime permissions, so they
    // are requested together with the older pair. Earlier versions ask only for BLUETOOTH and
    // BLUETOOTH_ADMIN.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      getRxPermissions()
        .request(android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_ADMIN, android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN)
        .subscribe { granted ->
          if (granted) {
            if (BluetoothAdapter.getDefaultAdapter().isEnabled) { //蓝牙已开启
              LogUtils.i("蓝牙已打开")

              startActivity<ScanESimConnectCodeActivity>()

              finish()
            } else {
              // ACTION_REQUEST_ENABLE shows the system prompt to turn Bluetooth on. The user's
              // answer returns through onActivityResult under REQUEST_BLUETOOTH_ENABLE.
              val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)

              LogUtils.i("蓝牙未打开")
              startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE)
            }
          } else {
            // The screen closes, so no later resume asks for the permissions again.
            ToastUtils.showLong(getString(R.string.permission_denied))
            finish()
          }
        }
    } else {
      // Same flow as the branch above, with only the two permissions that older versions define.
      getRxPermissions()
        .request(android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_ADMIN)
        .subscribe { granted ->
          if (granted) {
            if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
              LogUtils.i("蓝牙已打开")
              startActivity<ScanESimConnectCodeActivity>()

              finish()
            } else {
              val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)

              LogUtils.i("蓝牙未打开")
              // The screen stays open here so that it can receive the prompt's result.
              startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE)
            }
          } else {
            ToastUtils.showLong(getString(R.string.permission_denied))
            finish()
          }
        }
    }
  }

  override fun getLayoutId(): Int = R.layout.activity_checking_bluetooth

  override fun dataObserver() {
  }

  private fun initToolbar() {
    toolbar?.run {
      setNavigationOnClickListener {
        finish()
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    LogUtils.i("requestCode$requestCode")
    // Results with any other request code are ignored.
    when (requestCode) {
      REQUEST_BLUETOOTH_ENABLE -> {
        // The scan screen opens only when Bluetooth was turned on; otherwise this screen closes.
        if (resultCode != Activity.RESULT_OK) {
          finish()
          return
        }
        startActivity<ScanESimConnectCodeActivity>()

        finish()
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()

  }
}
