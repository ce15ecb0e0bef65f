/*
 * Queries the device for its information and sends the user to the next screen based on the
 * answer. `init` asks `LoginViewModel` for "GetDeviceInfo". A result cancels any retry timer,
 * stores the answer in `DataManager` and picks a destination from the saved `MODEL` preference,
 * the result's `esim` flag and `OduApplication.inType`. An error starts a single one-minute timer
 * that re-queries and, when it runs out, opens a connection-failure or manual Wi-Fi screen. The
 * timer is shared between the observers, its callbacks and `onDestroy`.
 */
package com.evderel.ct_android.page.wifi_scan

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.ErrorModelItem
import com.evderel.ct_android.bean.JudgeNetworkItem
import com.evderel.ct_android.page.check_sim.CheckESimCardActivity
import com.evderel.ct_android.page.dashboard.MainTabActivity
import com.evderel.ct_android.page.login.LoginActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.page.mount_odu.SignalStrengthActivity
import com.evderel.ct_android.utils.DataManager
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonutils.PrefUtils
import kotlin.LazyThreadSafetyMode
import org.jetbrains.anko.startActivity

class ConnectingActivity : BaseActivity() {

    private var timer: CountDownTimer? = null

    /**
     * Created on first use, which is the call from `init`, and bound to this activity through
     * `setView`.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).also { vm ->
            vm.setView(this)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_connecting

    override fun init(savedInstanceState: Bundle?) {

        initToolbar()

        loginViewModel.judgeNetWork("GetDeviceInfo")
    }

    override fun dataObserver() {

        loginViewModel.judgeNetworkItemLiveData.observe(this, Observer<JudgeNetworkItem> {
            timer?.cancel()

            DataManager.judgeNetworkItem = it

            // `BT_MAC` is copied into the scan info only when it is non-empty, so an empty value
            // leaves the existing `bt` unchanged.
            if (DataManager.judgeNetworkItem?.result?.get(0)?.BT_MAC?.isNotEmpty() == true) {
                DataManager.scanCodeInfo?.bt = DataManager.judgeNetworkItem?.result?.get(0)?.BT_MAC
            }

            // `MODEL` defaults to 0. Only 2 and 3 start a screen; for any other value the activity
            // still finishes.
            val modelState: Int? = PrefUtils["MODEL", 0]
            if (modelState == 2) {
                // `equals` on a null `esim` is false, so in model 2 a missing flag leads to
                // `NotTheSelectModelActivity`. For example, `esim` "0" with `inType` "13" opens
                // `MainTabActivity`.
                if (it?.result?.get(0)?.esim.equals("0")){
                    when (OduApplication.inType) {
                        "10" -> startActivity<CheckESimCardActivity>()
                        "12" -> startActivity<CheckESimCardActivity>()
                        "13" -> startActivity<MainTabActivity>()
                        "14" -> startActivity<SignalStrengthActivity>()
                        else -> startActivity<LoginActivity>()
                    }
                }else{
                    startActivity<NotTheSelectModelActivity>()
                }
            } else if (modelState == 3) {
                // Model 3 reverses the test. Here a null `esim` fails `== "0"` and therefore
                // follows the `inType` routing.
                if (it?.result?.get(0)?.esim == "0") {
                    startActivity<NotTheSelectModelActivity>()
                } else {
                    when (OduApplication.inType) {
                        "10" -> startActivity<CheckESimCardActivity>()
                        "12" -> startActivity<CheckESimCardActivity>()
                        "13" -> startActivity<MainTabActivity>()
                        "14" -> startActivity<SignalStrengthActivity>()
                        else -> startActivity<LoginActivity>()
                    }
                }
            }
            finish()
        })

        loginViewModel.errorModelItemLiveData.observe(this, Observer<ErrorModelItem> {
            // Only the first error starts the timer; errors that arrive while it runs do not
            // restart the one-minute window.
            if (timer == null) {
                countDownTimer(1 * 60 * 1000)
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Cancelling here stops pending ticks and `onFinish` from querying or starting screens
        // after the activity is gone.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    private fun initToolbar() {
        // If the layout has no toolbar, no back listener is set.
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener { finish() }
    }

    private fun countDownTimer(timePeriod: Int) {
        timer = object : CountDownTimer(timePeriod.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                LogUtils.i("millisUntilFinished$millisUntilFinished")
                // Query the device again every five seconds
                if (millisUntilFinished / 1000 % 5 == 0L) {
                    loginViewModel.judgeNetWork("GetDeviceInfo")
                }
            }

            override fun onFinish() {
                timer?.cancel()
                val isFrom = intent.getStringExtra("isFrom")
                // A missing `isFrom` extra compares unequal, so it takes the non-scan branch.
                if (isFrom.equals("Scan")) {
                    startActivity<ScanUnableToConnectActivity>()
                } else {
                    when {
                        // Below Android Q this always goes to `UnableToConnectActivity`, whatever
                        // the scan info holds. On newer versions a missing SSID or password opens
                        // manual code entry, and otherwise the band-steering flag chooses the SSID
                        // screen.
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> startActivity<UnableToConnectActivity>()

                        TextUtils.isEmpty(DataManager.scanCodeInfo?.ssid) -> startActivity<ManuallyWifiCodeActivity>()

                        TextUtils.isEmpty(DataManager.scanCodeInfo?.password) -> startActivity<ManuallyWifiCodeActivity>()

                        else -> {
                            if (OduApplication.isBandSteering){
                                startActivity<BandSteeringManuallyWifiSsidCodeActivity>()
                            }else{
                                startActivity<ManuallyWifiSsidCodeActivity>()
                            }
                        }
                    }
                }
                finish()
            }
        }.start()
    }

}
