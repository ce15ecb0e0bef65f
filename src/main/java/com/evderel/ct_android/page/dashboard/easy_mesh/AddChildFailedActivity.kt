/*
 * Shows the failure screen after adding a child mesh node and lets the user retry or leave. "Try
 * again" opens AddChildingActivity and closes this screen, so the retry replaces it rather than
 * stacking on it. Cancel and the toolbar's back arrow only close the screen. A countdown helper
 * can poll the device through the shared login view model and close the screen when time runs out.
 */
package com.evderel.ct_android.page.dashboard.easy_mesh

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import kotlin.LazyThreadSafetyMode
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class AddChildFailedActivity: BaseActivity(){
    /**
     * Created on first use on the main thread only, and bound to this activity through setView
     * before any request goes out.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE){ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
        setView(this@AddChildFailedActivity)
    }}
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        find<TextView>(R.id.try_again_tv).click {
            startActivity<AddChildingActivity>()
            finish()
        }
        find<TextView>(R.id.cancel_tv).click {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
    }
    private fun initToolbar(){
        findViewById<Toolbar>(R.id.toolbar)?.apply {
            setNavigationOnClickListener {
                finish()
            }
        }
    }

    private var timer: CountDownTimer? = null

    private fun countDownTimer(
        timePeriod: Int
    ) {
        // Ticks once a second over timePeriod milliseconds and keeps a reference so onFinish can
        // cancel it.
        timer = object : CountDownTimer(timePeriod.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 15200 ms left gives 15, which is a multiple of 5
                // and triggers a poll.
                val second = millisUntilFinished / 1000
                LogUtils.i("millisUntilFinished" + millisUntilFinished)
                // Poll the device every 5 seconds while the timer runs
                if(second%5==0L) loginViewModel.judgeNetWork("GetDeviceInfo")

            }
            // When the period runs out, the screen closes whatever the polls returned.
            override fun onFinish() {
                timer?.cancel()
                finish()
            }
        }.start()
    }
    override fun getLayoutId() = R.layout.activity_add_child_failed
    override fun dataObserver() {
    }
}
