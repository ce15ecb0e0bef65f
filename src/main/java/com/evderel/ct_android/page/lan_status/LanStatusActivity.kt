/*
 * Shows a device's LAN settings by chaining three requests through the shared view model: LAN
 * config, then DNS, then the DHCP pool. Each observer fills its text views only when the reply's
 * status equals the ok string, and it starts the next request either way, so one failed reply does
 * not stop the chain. Loading is shown before the first request and hidden when the DHCP reply
 * arrives, or earlier when the config reply fails.
 */
package com.evderel.ct_android.page.lan_status

import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.LanConfigItem
import com.evderel.ct_android.bean.LanDnsItem
import com.evderel.ct_android.page.login.LoginViewModel

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.activity_lan_status.*

class LanStatusActivity : BaseActivity() {
    // Created on first use; setView gives the view model this activity before any request is made.
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).also {
            it.setView(this)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        getDeviceData()
    }

    override fun dataObserver() {
        loginViewModel.lanConfigItemLiveData?.observe(this, Observer {
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                updateLanConfigInfo(it)
            } else {
                hideLoading()
            }
            // Called outside the status check, so DNS is still requested after a failed config
            // reply.
            loginViewModel.getLanDnsInfo()
        })

        loginViewModel.lanDnsItemLiveData?.observe(this, Observer {
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                updateLanDnsInfo(it)
            }
            // Called whatever the DNS status, so the DHCP range is always requested.
            loginViewModel.getDHCPInfo()
        })

        loginViewModel.DHCPPoolItemLiveData?.observe(this, Observer {
            // The DHCP reply ends the chain, so loading is hidden here whatever its status.
            hideLoading()
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                txt_start.text = it.result.startip
                txt_end.text = it.result.endip

            }
        })
    }

    private fun getDeviceData() {
        showLoading()
        loginViewModel.getLanConfigInfo()
    }

    private fun initToolbar() {
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun updateLanConfigInfo(lanConfigItem: LanConfigItem) {
        txt_ip.text = lanConfigItem.result.ipaddr
        txt_subnet_mask.text = lanConfigItem.result.netmask
    }

    private fun updateLanDnsInfo(lanDnsItem: LanDnsItem) {
        txt_dns.text = lanDnsItem.result.primary_dns
    }

    override fun getLayoutId(): Int = R.layout.activity_lan_status

}
