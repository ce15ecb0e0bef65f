/*
 * Fallback screen shown after a scanned connection attempt fails. Its button and its toolbar
 * navigation both open JoinTheNetworkActivity, and its link picks a manual Wi-Fi entry screen
 * based on the scanned SSID, password and band steering. It also listens to
 * judgeNetworkItemLiveData on LoginViewModel: it stores the result in DataManager, copies the
 * first entry's BT_MAC, then routes using the saved MODEL preference and the esim flag. Each path
 * finishes this screen.
 */
package com.evderel.ct_android.page.wifi_scan

import android.graphics.Paint
import android.os.Bundle

import androidx.lifecycle.ViewModelProviders

import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.login.LoginActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.utils.DataManager
import com.nx.kv.commonextensions.click
import com.nx.kv.commonutils.PrefUtils

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.activity_scan_unable_to_connect.*

import org.jetbrains.anko.startActivity

class ScanUnableToConnectActivity : BaseActivity() {

    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            setView(this@ScanUnableToConnectActivity)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()

        btn.click {
            startActivity<JoinTheNetworkActivity>()
            finish()
        }

        go_to_wifi_setting.click {
            // Both SSID and password must be non-empty. A null scanCodeInfo counts as empty, so
            // for example an SSID of "Home" with an empty password goes to
            // ManuallyWifiCodeActivity.
            if (!DataManager.scanCodeInfo?.ssid.isNullOrEmpty() && !DataManager.scanCodeInfo?.password.isNullOrEmpty()) {
                //优先连接ssid字段里的热点
                if (OduApplication.isBandSteering()) {
                    startActivity<BandSteeringManuallyWifiSsidCodeActivity>()
                }else{
                    startActivity<ManuallyWifiSsidCodeActivity>()
                }
            } else {
                startActivity<ManuallyWifiCodeActivity>()
            }
            // Runs after whichever screen was started, so this one leaves the back stack.
            finish()
        }

        go_to_wifi_setting.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        go_to_wifi_setting.paint.isAntiAlias = true //抗锯齿
    }

    override fun dataObserver() {
        loginViewModel.run {

            judgeNetworkItemLiveData.observe(this@ScanUnableToConnectActivity) {
                // The whole item is kept in DataManager so other screens can read it.
                DataManager?.judgeNetworkItem = it

                // Only the first result entry is read. The == true check skips the copy when any
                // part of the chain is null or BT_MAC is empty, leaving the existing bt value in
                // place.
                if(DataManager.judgeNetworkItem?.result?.get(0)?.BT_MAC?.isNotEmpty() == true){
                    DataManager?.scanCodeInfo?.bt = DataManager.judgeNetworkItem?.result?.get(0)?.BT_MAC
                }

                // Falls back to 0 when MODEL was never saved.
                val model: Int? = PrefUtils.get("MODEL", 0)

                //is esim, true = 1
                val esim = it?.result?.get(0)?.esim == "1"

                // Models 2 and 3 route in opposite ways. With esim "1", model 2 goes to
                // NotTheSelectModelActivity and model 3 goes to LoginActivity. Without it, the two
                // swap. Only the exact string "1" counts as esim.
                if (model == 2) {
                    if(esim){
                        //going to NotTheSelectModel Activity
                        startActivity<NotTheSelectModelActivity>()
                    }else{
                        //going to the Login Activity
                        startActivity<LoginActivity>()
                    }
                } else if (model == 3){
                    if(esim){
                        //going to the Login Activity
                        startActivity<LoginActivity>()
                    }else{
                        //going to NotTheSelectModel Activity
                        startActivity<NotTheSelectModelActivity>()
                    }
                }
                // This runs for every model value, so a model such as the default 0 closes this
                // screen without starting another one.
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_unable_to_connect
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initToolbar() {
        toolbar?.apply {
            // Back navigation here returns to the join-network flow, the same as the main button,
            // rather than only closing the screen.
            setNavigationOnClickListener {
                startActivity<JoinTheNetworkActivity>()
                finish()
            }
        }
    }

}
