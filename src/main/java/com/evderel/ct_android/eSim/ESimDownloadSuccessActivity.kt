/*
 * Screen shown after an eSIM download succeeds. Its next button records an entry type with the
 * application, opens the network-join screen and closes itself. On destroy it puts a new, empty
 * MutableLiveData in place of the manager's eSIM LTE status holder, so a status posted earlier
 * does not stay in that holder.
 */
package com.evderel.ct_android.eSim

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.page.wifi_scan.JoinTheNetworkActivity
import com.nx.kv.commonextensions.click
import kotlinx.android.synthetic.main.activity_esim_connect_success.*
import org.jetbrains.anko.startActivity

class ESimDownloadSuccessActivity : BaseActivity() {

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        next.click {
            OduApplication.setInType("12")
            startActivity<JoinTheNetworkActivity>()
            // Closing here removes this screen from the back stack, so going back from the join
            // screen does not return to it.
            finish()
        }
    }

    private fun initToolbar() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BluetoothRtlManager.instance?.lteStatusItemeSimLiveData = MutableLiveData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_esim_connect_success
    }

    override fun dataObserver() {

    }
}
