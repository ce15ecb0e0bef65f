/*
 * Shows a countdown while the device reboots, then moves to the network-not-connected screen. init
 * sets up the toolbar's back action and starts one timer; its ticks update a seconds label, and
 * its finish opens the next screen and closes this one; onDestroy cancels the timer.
 */
package com.evderel.ct_android.page.dashboard.tab_home

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.wifi_scan.NetworkNotConnectActivity
import com.blankj.utilcode.util.LogUtils

import org.jetbrains.anko.startActivity

class DeviceRebootActivity: BaseActivity() {

    private var timer: CountDownTimer? = null

    override fun getLayoutId(): Int = R.layout.activity_rebooting

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        // 240 * 1000 is 240,000 ms, so the label starts near 240s and counts down once per second.
        countDownTimer(240 * 1000)
    }

    override fun dataObserver() {
    }

    override fun onDestroy() {
        // Cancelling here stops onFinish from opening the next screen after the user has already
        // left through the back arrow.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar?>(R.id.toolbar)
        toolbar?.setNavigationOnClickListener { finish() }
    }

    private fun countDownTimer(timePeriod : Int) {
        timer = object : CountDownTimer(timePeriod.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                LogUtils.i("millisUntilFinished" + millisUntilFinished)
                findViewById<TextView>(R.id.count_num).setText((millisUntilFinished / 1000).toString() + "s")
            }

            override fun onFinish() {
                LogUtils.i("onFinish")
                timer?.cancel()
                startActivity<NetworkNotConnectActivity>()
                finish()
            }
        }.start()
    }


}
