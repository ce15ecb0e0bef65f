/*
 * Shows one screen whose button picks the next step from the isFrom extra. When the extra equals
 * "Nano_Sim", the button stores in-type "11" on OduApplication and opens JoinTheNetworkActivity.
 * Otherwise it opens CheckingBluetoothActivity.
 */
package com.evderel.ct_android.nanoSim

import android.os.Bundle
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.qrcode.CheckingBluetoothActivity
import com.evderel.ct_android.page.wifi_scan.JoinTheNetworkActivity
import com.nx.kv.commonextensions.click
import kotlinx.android.synthetic.main.activity_wait_the_light.*
import org.jetbrains.anko.startActivity

class WaitTheLightActivity : BaseActivity() {


    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        btn.click {
            // A missing extra gives null, which is not equal to "Nano_Sim", so the else branch
            // runs.
            if (intent.getStringExtra("isFrom") == "Nano_Sim") {
                // The in-type is stored before the next screen is started.
                OduApplication.setInType("11")
                startActivity<JoinTheNetworkActivity>()
            } else {
                startActivity<CheckingBluetoothActivity>()
            }
        }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun dataObserver() {
    }

    override fun getLayoutId() = R.layout.activity_wait_the_light

    private fun initToolbar() {
        // Uses a null-checked call, so the close action is only set when the layout provides a
        // toolbar.
        toolbar?.setNavigationOnClickListener {
            finish()
        }
    }
}
