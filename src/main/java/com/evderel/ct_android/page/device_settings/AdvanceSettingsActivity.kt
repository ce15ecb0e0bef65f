/*
 * Shows the device's web address, built by appending the Wi-Fi gateway address that NetworkUtils
 * reports to URLConfig.Base_Head. The toolbar's back arrow closes the screen. No click handlers or
 * data observers are wired up.
 */
package com.evderel.ct_android.page.device_settings

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.blankj.utilcode.util.NetworkUtils
import com.nx.kv.projectstructureutils.base.http.URLConfig

class AdvanceSettingsActivity : BaseActivity() {
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        setOnClickListener()
        val webTextView = findViewById<TextView>(R.id.web_url)
        webTextView.text = URLConfig.Base_Head + NetworkUtils.getGatewayByWifi()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(com.evderel.ncq_android.R.id.toolbar)
        toolbar.setNavigationOnClickListener { view -> finish() }
    }

    private fun setOnClickListener() {}
    override fun dataObserver() {}
    override fun getLayoutId(): Int {
        return R.layout.activity_advance_settings
    }
}
