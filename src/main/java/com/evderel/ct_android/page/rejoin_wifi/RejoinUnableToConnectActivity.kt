/*
 * Screen shown when rejoining Wi-Fi fails; its button and toolbar back arrow simply close it.
 * While observing judgeNetworkItemLiveData of a LoginViewModel scoped to this activity, each value
 * that arrives closes the manual-entry and connecting screens and is stored in DataManager. The
 * first result's BT_MAC is copied into scanCodeInfo.bt when it is non-empty,
 * OduApplication.isNeedRefreshWifi is raised, and the screen finishes.
 */
package com.evderel.ct_android.page.rejoin_wifi

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.utils.DataManager
import com.blankj.utilcode.util.ActivityUtils
import com.nx.kv.commonextensions.click

class RejoinUnableToConnectActivity : BaseActivity() {
    /**
     * Built on first access without locking, so that first access must happen on a single thread;
     * setView hands this activity to the view model.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).also {
            it.setView(this)
        }
    }

    override fun getLayoutId() = R.layout.activity_rejoin_unable_to_connect

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        findViewById<Button>(R.id.btn).click {
            finish()
        }
    }

    override fun dataObserver() {
        loginViewModel.judgeNetworkItemLiveData.observe(this, {
            ActivityUtils.finishActivity(RejoinWifiManuallyWifiSsidCodeActivity::class.java)
            ActivityUtils.finishActivity(RejoinWifiConnectingActivity::class.java)
            DataManager.INSTANCE?.judgeNetworkItem = it
            // Only the first entry of result is consulted. An empty BT_MAC, or a null anywhere in
            // the chain, leaves scanCodeInfo.bt unchanged.
            if (DataManager.INSTANCE?.judgeNetworkItem?.result?.get(0)?.BT_MAC?.isNotEmpty() == true) {
                DataManager.INSTANCE?.scanCodeInfo?.bt=DataManager.INSTANCE?.judgeNetworkItem?.result?.get(0)?.BT_MAC
            }
            OduApplication.isNeedRefreshWifi = true
            finish()
        })
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.let {
            it.setNavigationOnClickListener {
                finish()
            }
        }
    }
}
