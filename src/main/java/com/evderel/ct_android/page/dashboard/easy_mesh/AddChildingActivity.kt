/*
 * Runs the waiting screen shown while a child mesh node is being added: it shows loading, asks the
 * view model to add a node and, once that reply arrives, starts a 160-second countdown. The
 * countdown updates the on-screen seconds label and polls the add-node status every ten seconds.
 * The status observer opens the success screen, waiting a few extra reports when rssi is "0", or
 * the failure screen. The one timer field is shared by these paths, so each one that leaves the
 * screen cancels it first.
 */
package com.evderel.ct_android.page.dashboard.easy_mesh

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import org.jetbrains.anko.startActivity

class AddChildingActivity : BaseActivity() {
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this!!).get(LoginViewModel::class.java).apply {
            setView(this@AddChildingActivity)
        }
    }

    /**
     * Counts "success" reports that arrived with rssi "0"; it starts at 0, so the first three only
     * increment it and the fourth opens the success screen.
     */
    private var count: Int = 0
    private var timer: CountDownTimer?=null

    override fun init(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.cancel).click {
            timer?.cancel()
            finish()
        }

        showLoading()

        loginViewModel.doAddNode("1")
    }

    override fun dataObserver() {
        loginViewModel.run {
            doAddNodeItemLiveData.observe(this@AddChildingActivity, Observer {
                // Each add-node reply restarts the full 160000 ms window, because countDownTimer
                // cancels any timer already running.
                countDownTimer(160000)
            })
            addNodeStatusItemLiveData.observe(this@AddChildingActivity, Observer {
                if(it?.result?.status == "success"){
                    if(it?.result?.rssi != "0" ){
                        timer?.cancel()
                        startActivity<AddChildMeshNodesActivity>(
                            "mac" to it?.result?.mac,
                            "rssi" to it?.result?.rssi,
                            "status" to it?.result?.status
                        )
                        finish()
                    }else{
                        // rssi "0": accept the node after a few more status reports
                        if(count >= 3){
                            // Cancelling before leaving keeps onFinish from also opening the
                            // failure screen later.
                            timer?.cancel()
                            startActivity<AddChildMeshNodesActivity>(
                                "mac" to it?.result?.mac,
                                "rssi" to  it?.result?.rssi,
                                "status" to it?.result?.status
                            )
                            finish()
                        }else{
                            count++
                        }
                    }
                }else if (it?.result?.status == "failure"){
                    // Stops the countdown so its ticks stop polling and onFinish does not open a
                    // second failure screen.
                    timer?.cancel()
                    startActivity<AddChildFailedActivity>()
                    finish()
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Cancelled here so a pending tick or onFinish does not poll, touch views or start
        // activities after the screen is gone.
        timer?.cancel()
        super.onDestroy()
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            finish()
        }
    }

    private fun countDownTimer(timePeriod: Int){
        // Only one countdown may run, otherwise several timers would poll and each could open the
        // failure screen.
        timer?.cancel()
        timer = object : CountDownTimer(timePeriod.toLong(), 1000) {
            // Reached only if no success or failure status ended the wait within the period, so a
            // timeout counts as failure.
            override fun onFinish() {
                timer?.cancel()
                startActivity<AddChildFailedActivity>()
                finish()
            }
            override fun onTick(millisUntilFinished: Long) {
                LogUtils.i("millisUntilFinished"+millisUntilFinished)
                // Whole seconds left, e.g. 42500 ms shows "42s".
                findViewById<TextView>(R.id.count_num).text = ((millisUntilFinished/1000).toString())+"s"
                // poll the add-node status every 10 seconds
                if(((millisUntilFinished/1000) % 10 ) == 0L ){
                    // With a 160000 ms period, a tick showing 150, 140 and so on down to 0
                    // triggers a poll.
                    loginViewModel.addNodeStatus()
                }
            }
        }.apply {
            start()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_childing
    }
}
