/*
 * Confirmation screen. Its next button opens the Bluetooth login screen with isReconnect set to
 * false and then closes this screen. The toolbar back button only closes it.
 */
package com.evderel.ct_android.page.qrcode

import android.os.Bundle
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.login.BluetoothLoginActivity
import com.nx.kv.commonextensions.click
import kotlinx.android.synthetic.main.activity_start_scan_success.*
import org.jetbrains.anko.startActivity

class StartScanSuccessActivity : BaseActivity() {

  override fun init(savedInstanceState: Bundle?) {
    initToolbar()

    next.click {
      // Anko turns the pair into an intent extra named "isReconnect" with the value false.
      startActivity<BluetoothLoginActivity>("isReconnect" to false)

      finish()
    }
  }

  override fun getLayoutId(): Int = R.layout.activity_start_scan_success

  override fun dataObserver() {
  }

  private fun initToolbar() {
    toolbar.run {
      setNavigationOnClickListener {
        finish()
      }
    }
  }
}
