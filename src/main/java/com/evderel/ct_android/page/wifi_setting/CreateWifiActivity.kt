/*
 * On opening, this screen sends the band steering settings held in DataManager through
 * LoginViewModel. It then waits for one of four results. Success and the Wi-Fi error result both
 * switch the title and start a 110 second countdown. A silent error shows an information dialog,
 * and a token result closes the screen. When the countdown ends, the band steering SSID and key
 * are copied into scanCodeInfo and the manual band steering screen opens. The timer field is
 * shared between countdownTimer and onDestroy.
 */
package com.evderel.ct_android.page.wifi_setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.page.wifi_scan.BandSteeringManuallyWifiSsidCodeActivity
import com.evderel.ct_android.utils.DataManager
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.LogUtils
import kotlin.LazyThreadSafetyMode
import org.jetbrains.anko.startActivity

class CreateWifiActivity : BaseActivity() {
    private val loginViewModel: LoginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this)
            .get(LoginViewModel::class.java)
            .also { it.setView(this) }
    }

    /**
     * Kept so onDestroy can stop the countdown; otherwise onFinish could still open a new screen
     * after this one is gone.
     */
    private var timer: CountDownTimer? = null

    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_wifi
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        getNetData()
    }

    private fun getNetData() {
        // Any missing band steering field is sent as an empty string rather than null.
        loginViewModel.setBandSteering(
            DataManager.bandSteeringItem?.result?.enable ?: "",
            DataManager.bandSteeringItem?.result?.ssid ?: "",
            DataManager.bandSteeringItem?.result?.secu_mode ?: "",
            DataManager.bandSteeringItem?.result?.wpa_cipher ?: "",
            DataManager.bandSteeringItem?.result?.wpa_PSK ?: ""
        )
    }

    override fun dataObserver() {

        loginViewModel.errorModelItemNoDialogLiveData.observe(this, Observer {
            hideLoading()
            // The OK handler does nothing, so the screen stays open with its original title and no
            // countdown.
            DialogUtils.getInstance()?.showGeneralDialog(this,
                getString(R.string.creating_wifi_dialog_title),
                getString(R.string.creating_wifi_dialog_des),
                getString(R.string.OK)
            ) { _, _ ->


            }
        })
        // Any token check result simply closes the screen.
        loginViewModel.judgeTokenItemLiveData.observe(this, Observer {
            finish()
        })

        // Success and the Wi-Fi error result below are handled the same way: the title changes and
        // the countdown starts.
        loginViewModel.baseBandSteeringModelItem.observe(this, Observer {
            hideLoading()
            findViewById<TextView>(R.id.unable_to_connect_title).text =
                getString(R.string.creating_wifi_title)
            // 110000 ms is 110 seconds, ticking once per second.
            countDownTimer(110000)

        })
        loginViewModel.wifiMainErrorModelItemLiveData.observe(this, Observer {
            hideLoading()
            findViewById<TextView>(R.id.unable_to_connect_title).text =
                getString(R.string.creating_wifi_title)
            countDownTimer(110000)
        })
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar)?.run {
            setNavigationOnClickListener {
                finish()
            }
        }
    }

    /**
     * timePeriod is in milliseconds; each call replaces the reference held in timer.
     */
    private fun countDownTimer(timePeriod: Int) {
        timer = object : CountDownTimer(timePeriod.toLong(), 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                LogUtils.i("millisUntilFinished" + millisUntilFinished)
                // The +1 rounds the shown seconds up. For example, 109500 ms gives 109 + 1 =
                // "110s" and 400 ms gives "1s", so "0s" never appears.
                findViewById<TextView>(R.id.count_time).text =
                    ((millisUntilFinished / 1000) + 1).toString() + "s"
            }

            override fun onFinish() {
                LogUtils.i("onFinish")
                // The next screen reads its SSID and password from scanCodeInfo. If scanCodeInfo
                // is null, nothing is stored.
                DataManager.scanCodeInfo?.ssid = DataManager.bandSteeringItem?.result?.ssid ?: ""
                DataManager.scanCodeInfo?.password =
                    DataManager.bandSteeringItem?.result?.wpa_PSK ?: ""
                OduApplication.setInType("14")
                startActivity<BandSteeringManuallyWifiSsidCodeActivity>()

                // Closing this screen takes it off the back stack, so going back from the next
                // screen skips the countdown.
                finish()
            }
        }.start()
    }
}
