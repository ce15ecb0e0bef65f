/*
 * Shows a waiting screen while the login view model asks the device for its info with
 * "GetDeviceInfo". A successful reply closes the earlier rejoin screens, stores the reply in
 * DataManager, copies its BT_MAC into scanCodeInfo.bt when present, flags Wi-Fi for refresh and
 * finishes. The first error starts a 60-second countdown that repeats the request about every five
 * seconds and opens the unable-to-connect screen if it runs out. The countdown is cancelled on
 * success, on expiry and on destroy.
 */
package com.evderel.ct_android.page.rejoin_wifi

import android.os.Bundle
import android.os.CountDownTimer
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.utils.DataManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import kotlinx.android.synthetic.main.activity_connecting.*
import org.jetbrains.anko.startActivity

class RejoinWifiConnectingActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_connecting

    private var timer: CountDownTimer? = null

    /**
     * Built on first use in init on the main thread, so no locking is needed; setView ties the
     * view model to this activity.
     */
    private val loginViewModel: LoginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).also {
            it.setView(this)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        loginViewModel.judgeNetWork("GetDeviceInfo")
    }

    override fun dataObserver() {
        loginViewModel.judgeNetworkItemLiveData.observe(this, Observer {
            timer?.cancel()
            ActivityUtils.finishActivity(RejoinWifiManuallyWifiSsidCodeActivity::class.java)
            ActivityUtils.finishActivity(RejoinBandSteeringManuallyWifiSsidCodeActivity::class.java)
            ActivityUtils.finishActivity(RejoinWifiActivity::class.java)
            DataManager.INSTANCE?.judgeNetworkItem = it
            // The existing bt is kept when the first result has no BT_MAC.
            if (!DataManager.INSTANCE?.judgeNetworkItem?.result?.get(0)?.BT_MAC.isNullOrEmpty()) {
                DataManager.INSTANCE?.scanCodeInfo?.bt = DataManager.INSTANCE?.judgeNetworkItem?.result?.get(0)?.BT_MAC
            }
            OduApplication.isNeedRefreshWifi = true
            finish()
        })
        loginViewModel.errorModelItemLiveData.observe(this, Observer {
            // Because timer is never set back to null, errors seen while polling cannot start a
            // second countdown, so there is at most one per activity.
            if (timer == null)
                countDownTimer(60 * 1000)
        })
    }

    private fun initToolbar() {
        toolbar?.setNavigationOnClickListener {
            ActivityUtils.finishActivity(RejoinWifiManuallyWifiSsidCodeActivity::class.java)
            finish()
        }
    }

    private fun countDownTimer(timePeriod: Int) {
        timer = object : CountDownTimer(timePeriod.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                LogUtils.i("millisUntilFinished$millisUntilFinished")
                // Poll the device every 5 seconds
                if ((millisUntilFinished / 1000) % 5 == 0L) {
                    loginViewModel.judgeNetWork("GetDeviceInfo")
                }
            }

            override fun onFinish() {
                LogUtils.i("onFinish")
                timer?.cancel()
                // This activity stays open beneath the failure screen.
                startActivity<RejoinUnableToConnectActivity>()
            }
        }
        timer?.start()
    }

    override fun onDestroy() {
        // Stops further ticks from sending requests after the activity is gone.
        timer?.cancel()
        super.onDestroy()
    }
}
