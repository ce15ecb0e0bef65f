/*
 * Asks the device for its info through the login view model and waits for a reply. A reply copies
 * the BT_MAC value into the scan info, opens the signal strength screen and closes this one. The
 * first error starts a one-minute timer that repeats the request about every five seconds. If the
 * timer runs out, the unable-to-connect screen opens instead.
 */
package com.evderel.ct_android.page.wifi_setting

import android.os.Bundle
import android.os.CountDownTimer
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.page.mount_odu.SignalStrengthActivity
import com.evderel.ct_android.page.wifi_scan.UnableToConnectActivity
import com.evderel.ct_android.utils.DataManager
import com.blankj.utilcode.util.LogUtils
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.activity_connecting.*
import org.jetbrains.anko.startActivity

class CreateWifiConnectingActivity : BaseActivity() {

    /**
     * Built on first access, without synchronization; setView attaches this activity to the view
     * model before the first request in init.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            setView(this@CreateWifiConnectingActivity)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_connecting

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        loginViewModel.judgeNetWork("GetDeviceInfo")
    }

    override fun dataObserver() {
        loginViewModel.judgeNetworkItemLiveData.observe(this, Observer {
            // Any reply ends the retry loop; cancelling first means onFinish cannot fire later and
            // open the failure screen as well.
            timer?.cancel()
            DataManager.judgeNetworkItem = it
            // Only a nonempty BT_MAC from the first result entry overwrites scanCodeInfo.bt;
            // otherwise the earlier value is kept.
            if (DataManager.judgeNetworkItem?.result?.get(0)?.BT_MAC?.isNotEmpty() == true) {
                DataManager.scanCodeInfo?.bt = DataManager.judgeNetworkItem?.result?.get(0)?.BT_MAC
            }
            startActivity<SignalStrengthActivity>()
            finish()
        })
        loginViewModel.errorModelItemLiveData.observe(this, Observer {
            // timer is never set back to null after it starts, so only the first error starts the
            // 60 000 ms countdown and later errors during retries are ignored.
            if (timer == null) countDownTimer(1000 * 60)
        })
    }

    private fun initToolbar() {
        toolbar?.setNavigationOnClickListener {
            finish()
        }
    }

    private var timer: CountDownTimer? = null

    override fun onDestroy() {
        // Stops pending ticks so no request or screen change runs after the activity is gone.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    private fun countDownTimer(timePeriod: Int) {
        timer = object : CountDownTimer(timePeriod.toLong(), 1000) {

            override fun onTick(millisUntilFinished: Long) {
                LogUtils.i("millisUntilFinished$millisUntilFinished")
                // Poll the device every five seconds
                if (millisUntilFinished / 1000 % 5 == 0L)
                    // Only whole seconds left are checked: at 55 000 ms, 55 % 5 = 0, so a request
                    // is sent; at 54 000 ms the result is 4, so the tick is skipped.
                    loginViewModel.judgeNetWork("GetDeviceInfo")
            }

            override fun onFinish() {
                LogUtils.i("onFinish")
                timer?.cancel()
                startActivity<UnableToConnectActivity>()
                finish()
            }
        }
        timer?.start()
    }
}
