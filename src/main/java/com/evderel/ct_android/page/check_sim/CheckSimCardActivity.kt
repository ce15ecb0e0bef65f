/*
 * Checks the SIM card when the screen opens and sends the user to the page that fits its state.
 * init records the start time and asks loginViewModel for device info. The device-info observer
 * saves it in DataManager and then asks for the LTE status. The status observer stores the SIM
 * state and PIN and PUK counts in PrefUtils, then picks the next page. Good or locked cards move
 * on after a delay measured from startTimestamp, while card faults produce a message that leads to
 * the error pages.
 */
package com.evderel.ct_android.page.check_sim

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.dashboard.MainTabActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.page.pin.EnterPinActivity
import com.evderel.ct_android.page.wifi_scan.NetworkNotConnectActivity
import com.evderel.ct_android.page.wifi_setting.WifiSettingActivity
import com.evderel.ct_android.utils.DataManager
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.nx.kv.commonutils.PrefUtils
import kotlin.LazyThreadSafetyMode
import org.jetbrains.anko.startActivity

/**
 * 插入SIM卡界面
 */
class CheckSimCardActivity : BaseActivity() {

    /**
     * Built on first use and handed this activity through setView; NONE adds no locking, so first
     * access must not race between threads.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java)
            .also {
                it.setView(this)
            }
    }


    /**
     * The time is taken before the request starts, so the later three-second delays include the
     * network wait.
     */
    override fun init(savedInstanceState: Bundle?) {

        /**记录检查界面的时间为开始计时的时间戳*/
        startTimestamp = System.currentTimeMillis()

        initToolbar()
        getNetData()
    }



    /**
     * Read by every delayed jump below; it stays 0 until init runs.
     */
    var startTimestamp: Long = 0
    //获取数据
    private fun getNetData() {
            // Starts the chain: the result arrives in judgeNetworkItemLiveData, whose observer
            // then asks for the LTE status.
            loginViewModel.judgeNetWork("GetDeviceInfo")
    }

    override fun dataObserver() {

        loginViewModel.judgeNetworkItemLiveData.observe(this,
            Observer { item ->

                DataManager?.judgeNetworkItem = item
                // BT_MAC is copied only when non-empty, so a missing or blank value keeps the bt
                // that scanCodeInfo already had.
                if ((DataManager?.judgeNetworkItem?.result?.get(0)?.BT_MAC?.length ?: 0) > 0) {
                    DataManager?.scanCodeInfo?.bt = DataManager?.judgeNetworkItem?.result?.get(0)?.BT_MAC
                }
                // Asked for only after device info is stored, so the routing below can read
                // WiFiChanged from DataManager.
                loginViewModel.getLteStatusStr()
            })


        // Any error item ends the check: the not-connected page opens and this screen closes.
        loginViewModel.errorModelItemLiveData.observe(this,Observer {
            startActivity<NetworkNotConnectActivity>()
            finish()
        })


        /**数据通道的连接状态*/
        loginViewModel.lteStatusItemLiveData?.observe(this, Observer { item ->
            hideLoading()

            // Stays empty for statuses 1 to 4 and for unknown values; only a non-empty message
            // reaches the error handling below.
            var mStatusMessage = String()
            // If status is not ok, nothing is stored and no page opens; the loading view is only
            // hidden.
            if (item.status.equals(getString(R.string.ok), ignoreCase = true)) {

                PrefUtils.put("SIM_STATUS", item.result!!.sim_status)
                PrefUtils.put("COUNT_REMAIN_PIN", item.result!!.pin)
                PrefUtils.put("COUNT_REMAIN_PUK", item.result!!.puk)

                // Statuses 1 and 2 continue setup, 3 and 4 open PIN entry with isPin true or
                // false, and 0, 5, 6 and 7 set a message.
                when (item.result!!.sim_status) {
                    "0" -> mStatusMessage = getString(R.string.initial_value)
                    "1" -> {
                        // Keeps this screen up about 3 s after init: a reply after 1200 ms waits
                        // 3000 - 1200 = 1800 ms, and a reply after more than 3000 ms gives a
                        // negative delay, which Handler treats as zero.
                        Handler().postDelayed(
                            {
                                // The all-zero WiFiChanged value opens Wi-Fi settings first; any
                                // other value, or null, opens the main tabs.
                                if (DataManager?.judgeNetworkItem?.result?.get(0)?.WiFiChanged == "000000000000") {
                                    startActivity<WifiSettingActivity>()

                                } else {
                                    startActivity<MainTabActivity>()
                                }
                                finish()
                            },
                            3000 - (System.currentTimeMillis()-startTimestamp)
                        )
                    }

                    "2" -> {

                        Handler().postDelayed(
                            {
                                if (DataManager.judgeNetworkItem?.result?.get(0)?.WiFiChanged == "000000000000") {
                                    startActivity<WifiSettingActivity>()
                                } else {
                                    startActivity<MainTabActivity>()
                                }
                                finish()
                            },
                            3000 - (System.currentTimeMillis()-startTimestamp)
                        )
                    }

                    "3" -> {
                        Handler().postDelayed(
                            {
                                startActivity<EnterPinActivity>("isPin" to true)
                                finish()
                            },
                            3000 - (System.currentTimeMillis()-startTimestamp)
                        )
                        // Leaves the observer at once, so the message check below never runs for
                        // this status.
                        return@Observer
                    }
                    "4" -> {
                        Handler().postDelayed(
                            {
                                startActivity<EnterPinActivity>("isPin" to false)
                                finish()
                            },
                            3000 - (System.currentTimeMillis()-startTimestamp)
                        )
                        return@Observer
                    }
                    "5" -> mStatusMessage = getString(R.string.no_sim_card)
                    "6" -> mStatusMessage = getString(R.string.sim_error)
                    "7" -> mStatusMessage = getString(R.string.invalid_sim_card)
                }

                if (!TextUtils.isEmpty(mStatusMessage)) {
                    // When the stored MODEL is 3, the dialog is skipped and the page routes like
                    // status 1; any other value shows the dialog, and 1 is the default when MODEL
                    // is unset.
                    if (PrefUtils.get("MODEL", 1) != 3) {
                        DialogUtils.getInstance()?.showTipDialog(this@CheckSimCardActivity,
                            getString(R.string.Check_ODU_SIM_card),
                            mStatusMessage,
                            getString(R.string.OK),
                            null,
                            object : DialogImpl {
                                override fun positiveButton(dialog: DialogInterface, which: Int) {
                                    dialog.dismiss()
                                    startActivity<ESimErrorActivity>()
                                }
                                override fun negativeButton(
                                    dialog: DialogInterface,
                                    which: Int
                                ) {
                                }
                            })
                    }else {
                        Handler().postDelayed(
                            {
                                if (DataManager.judgeNetworkItem?.result?.get(0)?.WiFiChanged == "000000000000") {
                                    startActivity<WifiSettingActivity>()
                                } else {
                                    startActivity<MainTabActivity>()
                                }
                                finish()
                            },
                            3000 - (System.currentTimeMillis()-startTimestamp)
                        )
                    }
                    // Runs for every non-empty message, on top of the dialog or delayed jump
                    // chosen above.
                    startActivity<NanoSimErrorActivity>()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int = R.layout.activity_check_sim_card
    //初始化Toolbar
    private fun initToolbar(){
        // The back arrow just closes this screen.
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            finish()
        }
    }
}
