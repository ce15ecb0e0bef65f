/*
 * Decides which screen follows this one by reading device and SIM status. On start it records the
 * entry time and asks the view model for device info. When that arrives, it is stored in
 * DataManager and a request for LTE status follows. The LTE result saves the SIM status and
 * PIN/PUK retry counts to prefs and routes by status code. A notification result routes with a
 * delay counted from startTimestamp, so the move happens no sooner than about 3000 ms after entry.
 * Any view model error sends the user to the not-connected screen.
 */
package com.evderel.ct_android.page.check_sim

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
import com.evderel.ct_android.page.simInfo.CheckingProfileBluetoothActivity
import com.evderel.ct_android.page.wifi_scan.NetworkNotConnectActivity
import com.evderel.ct_android.page.wifi_setting.WifiSettingActivity
import com.evderel.ct_android.utils.DataManager
import com.nx.kv.commonutils.PrefUtils
import org.jetbrains.anko.startActivity

class CheckESimCardActivity : BaseActivity() {

    /**
     * Set by the LTE status observer and read by the notification observer. While it is still
     * null, the notification branch falls to else and builds an empty message.
     */
    var simStatus: String? = null

    /**
     * 进入 此Activity 的时间戳(用于计算延时跳转的剩余毫秒数)
     */
    var startTimestamp: Long = 0

    /**
     * The view is attached once, on first access. That first access happens in getNetData or
     * dataObserver.
     */
    private val loginViewModel: LoginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            this.setView(this@CheckESimCardActivity)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_check_sim_card
    }

    override fun init(savedInstanceState: Bundle?) {

        // Set before the request goes out, so the delayed jumps measure from entry to this screen
        // and not from when a response arrives.
        startTimestamp = System.currentTimeMillis()
        initToolbar()
        getNetData()

    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.apply {
            setNavigationOnClickListener {
                finish()
            }
        }
    }

    private fun getNetData() {
        loginViewModel.judgeNetWork("GetDeviceInfo")
    }

    override fun dataObserver() {

        loginViewModel.judgeNetworkItemLiveData.observe(this, Observer {
            DataManager.judgeNetworkItem = it

            // Only a non-empty BT_MAC overwrites scanCodeInfo.bt. A missing or empty MAC keeps the
            // earlier value, and nothing is written while scanCodeInfo is null.
            if ((DataManager.judgeNetworkItem?.result?.get(0)?.BT_MAC?.length ?: 0) > 0) {
                DataManager.scanCodeInfo?.bt =
                    DataManager.judgeNetworkItem?.result?.get(0)?.BT_MAC
            }
            // LTE status is requested only after the device info is in DataManager, because the
            // later delayed routing reads WiFiChanged from there.
            loginViewModel.getLteStatusStr()
        })

        // Any error closes this screen, so no later observer here will route.
        loginViewModel.errorModelItemLiveData.observe(this, Observer {
            startActivity<NetworkNotConnectActivity>()
            finish()
        })

        loginViewModel.lteStatusItemLiveData?.observe(this, Observer {

            hideLoading()
            // The status is compared case-insensitively with the ok string resource. A response
            // that isn't ok only hides the loading indicator, and the user stays here.
            if (it.status.equals(getString(R.string.ok), true)) {

                PrefUtils.put("SIM_STATUS", it.result.sim_status)
                PrefUtils.put("COUNT_REMAIN_PIN", it.result.pin)
                PrefUtils.put("COUNT_REMAIN_PUK", it.result.puk)
                simStatus = it.result.sim_status

                // Codes 0–4 go straight to the main tabs, and codes 5–7 go to the profile screen
                // with isDownLoad "2". Any other code leaves the screen open.
                when (it.result.sim_status) {
                    "0", "1", "2", "3", "4" -> {
                        startActivity<MainTabActivity>()
                        finish()
                    }
                    "5", "6", "7" -> {
                        startActivity<CheckingProfileBluetoothActivity>("isDownLoad" to "2")
                        finish()
                    }
                }
            }
        })

        loginViewModel.queryNotificationItemLiveData.observe(this, Observer {
            if (it.status.equals(getString(R.string.ok), true)) {
                // A notification status of "1" sends the user to the profile screen whatever
                // simStatus holds.
                if (it.result?.status == "1") {
                    startActivity<CheckingProfileBluetoothActivity>("isDownLoad" to "2")
                    finish()
                } else {

                    val msg = when (
                        simStatus
                    ) {
                        "0" -> {
                            getString(R.string.initial_value)
                        }
                        "1" -> {

                            // The delay is 3000 minus the elapsed time since entry. For example,
                            // entering 1200 ms ago gives an 1800 ms wait. If more than 3000 ms
                            // have passed, the delay is negative and the runnable is due at once.
                            Handler().postDelayed({
                                val status = DataManager.judgeNetworkItem?.result?.get(0)
                                // A WiFiChanged value of exactly twelve "0" characters leads to
                                // Wi-Fi setup. Any other value, including null, leads to the main
                                // tabs.
                                if (status?.WiFiChanged != null && status.WiFiChanged == "000000000000") {
                                    startActivity<WifiSettingActivity>()
                                } else {
                                    startActivity<MainTabActivity>()
                                }
                                finish()
                            }, 3000 - (System.currentTimeMillis() - startTimestamp))

                            ""
                        }
                        "2" -> {
                            Handler().postDelayed({
                                val status = DataManager.judgeNetworkItem?.result?.get(0)
                                if (status?.WiFiChanged != null && status.WiFiChanged == "000000000000") {
                                    startActivity<WifiSettingActivity>()
                                } else {
                                    startActivity<MainTabActivity>()
                                }
                                finish()
                            }, 3000 - (System.currentTimeMillis() - startTimestamp))
                            ""
                        }
                        "3" -> {

                            // Code 3 opens PIN entry with isPin true, and code 4 opens it with
                            // isPin false. Both use the same entry-relative delay.
                            Handler().postDelayed({
                                startActivity<EnterPinActivity>("isPin" to true)
                                finish()
                            }, 3000 - (System.currentTimeMillis() - startTimestamp))

                            ""
                        }
                        "4" -> {
                            Handler().postDelayed({
                                startActivity<EnterPinActivity>("isPin" to false)
                                finish()
                            }, 3000 - (System.currentTimeMillis() - startTimestamp))

                            ""
                        }
                        "5" -> {
                            // Codes 5–7, like code 0, only yield message text and schedule no
                            // navigation.
                            getString(R.string.no_sim_card)
                        }
                        "6" -> {
                            getString(R.string.sim_error)
                        }
                        "7" -> {
                            getString(R.string.invalid_sim_card)
                        }
                        else -> ""
                    }

                    if (!TextUtils.isEmpty(msg)) {

                    }
                }
            }
        })
    }
}
