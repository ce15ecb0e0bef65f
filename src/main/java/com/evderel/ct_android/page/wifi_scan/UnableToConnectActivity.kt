/*
 * Shown after a connection attempt fails, this screen either closes or sends the user on to a
 * manual entry screen. Which manual screen opens depends on whether the scanned SSID and password
 * in DataManager are both present and on the band steering flag. It also watches the network check
 * result posted by LoginViewModel, stores it in DataManager and compares its esim field with the
 * saved MODEL preference. That comparison chooses between login and the not-the-selected-model
 * screen, and the screen then closes.
 */
package com.evderel.ct_android.page.wifi_scan

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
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
import org.jetbrains.anko.startActivity

class UnableToConnectActivity : BaseActivity() {
    /**
     * Built on first use from the main thread only, so no locking is needed; setView ties the view
     * model back to this activity.
     */
    private val loginViewModel: LoginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this)
            .get(LoginViewModel::class.java)
            .also { it.setView(this) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_unable_to_connect
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()

        findViewById<Button>(R.id.btn).click {
            finish()
        }

        findViewById<TextView>(R.id.connect_manually).click {
            // A null scanCodeInfo makes both checks see null, which TextUtils treats as empty, so
            // the user lands on ManuallyWifiCodeActivity.
            if (!TextUtils.isEmpty(DataManager.scanCodeInfo?.ssid) && !TextUtils.isEmpty(DataManager.scanCodeInfo?.password)) {
                if (OduApplication.isBandSteering()) {
                    startActivity<BandSteeringManuallyWifiSsidCodeActivity>()
                } else {
                    startActivity<ManuallyWifiSsidCodeActivity>()
                }
            } else {
                startActivity<ManuallyWifiCodeActivity>()
            }

        }
        //设置文字下划线
        findViewById<TextView>(R.id.connect_manually).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        //抗锯齿
        findViewById<TextView>(R.id.connect_manually).paint.isAntiAlias = true
    }

    override fun dataObserver() {
        loginViewModel.judgeNetworkItemLiveData.observe(this, Observer {
            DataManager.judgeNetworkItem = it
            // The BT MAC is copied only when non-empty, so a blank value never overwrites one
            // already in scanCodeInfo.
            if (DataManager.judgeNetworkItem?.result?.get(0)?.BT_MAC?.isNotEmpty() == true) {
                DataManager.scanCodeInfo?.bt = DataManager.judgeNetworkItem?.result?.get(0)?.BT_MAC
            }
            // When MODEL was never saved it reads as 0, which matches neither branch.
            val model = PrefUtils.get("MODEL", 0)
            // For model 2, esim "1" opens NotTheSelectModelActivity and any other value, null
            // included, opens login. For model 3, esim "0" opens login and anything else opens
            // NotTheSelectModelActivity.
            if (model == 2) {
                if (DataManager.judgeNetworkItem?.result?.get(0)?.esim == "1") {
                    startActivity<NotTheSelectModelActivity>()
                } else {
                    startActivity<LoginActivity>()
                }
            } else if (model == 3) {
                if (DataManager.judgeNetworkItem?.result?.get(0)?.esim == "0") {
                    startActivity<LoginActivity>()
                } else {
                    startActivity<NotTheSelectModelActivity>()
                }
            }

            // This runs for every result, even when MODEL is neither 2 nor 3 and no screen was
            // started.
            finish()
        })
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar)?.run {
            setNavigationOnClickListener {
                finish()
            }
        }
    }
}
