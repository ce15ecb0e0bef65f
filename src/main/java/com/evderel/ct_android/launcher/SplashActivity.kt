/*
 * Shows a spinner, starts App Center and, after one second, picks the first screen from saved
 * preferences. The delayed task either opens model selection directly or asks LoginViewModel to
 * check the stored token. The observers set up in dataObserver then open login, the main tabs or
 * the no-network screen. Each of those paths finishes this activity, and onDestroy cancels the
 * pending task.
 */
package com.evderel.ct_android.launcher

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.dashboard.MainTabActivity
import com.evderel.ct_android.page.login.LoginActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.page.select_model.SelectModelActivity
import com.evderel.ct_android.page.wifi_scan.NetworkNotConnectActivity
import com.blankj.utilcode.util.LogUtils
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import com.nx.kv.commonutils.PrefUtils

import java.net.InetAddress
import java.net.UnknownHostException

import kotlin.LazyThreadSafetyMode

import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {
    private var progressBar: ProgressBar? = null
    /**
     * Bound to the thread that constructs the activity, so the delayed routing runs on the main
     * thread.
     */
    private val handler = Handler()
    /**
     * Built on first use without locking; the apply step hands this activity to the view model
     * through setView.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this@SplashActivity).get(LoginViewModel::class.java).apply {
            setView(this@SplashActivity)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        OduApplication.needShowOduNotFound = false
        OduApplication.login = false
        showProgress()
        delay1sec()
        checkAnalyticSandCrashes()
    }

    // Converts a little-endian packed IPv4 address into an InetAddress
    private fun intToInetAddress(hostAddress: Int): InetAddress {
        // Lowest byte first: 0x0100A8C0 gives the bytes C0, A8, 00, 01, which is 192.168.0.1.
        val addressBytes = byteArrayOf((0xff and hostAddress).toByte(), (0xff and (hostAddress shr 8)).toByte(), (0xff and (hostAddress shr 16)).toByte(), (0xff and (hostAddress shr 24)).toByte())
        // getByAddress only rejects lengths other than 4 or 16, so with four bytes the catch
        // cannot run.
        try {
            return InetAddress.getByAddress(addressBytes)
        } catch (e: UnknownHostException) {
            throw AssertionError()
        }

    }

    private fun checkAnalyticSandCrashes() {
        AppCenter.start(application, "<APP_CENTER_SECRET>", Analytics::class.java, Crashes::class.java)
    }

    /**
     * Reads AUTHID at scheduling time, then after 1000 ms branches on MODEL. A value of 0 opens
     * model selection. A value of 2 checks the token only when AUTHID is non-empty, and 3 checks
     * it only when IS_DOWNLOAD is true; otherwise both fall back to model selection. Any other
     * MODEL, such as 1, starts nothing.
     */
    private fun delay1sec() {
        val isLogin = PrefUtils.get("AUTHID","")
        LogUtils.i("Model" + PrefUtils.get("MODEL", 0) )
        LogUtils.i("isLogin$isLogin")
        handler.postDelayed({
            when(PrefUtils.get("MODEL", 0)){
                0 ->{
                    startActivity<SelectModelActivity>()
                    finish()
                }
                2 ->{
                    if (isLogin .isNotEmpty()) {
                        loginViewModel.judgeTokenNoError()
                    } else {
                        startActivity<SelectModelActivity>()
                        finish()
                    }
                }
                3 ->{
                    val isDownload = PrefUtils.get("IS_DOWNLOAD", false)
                    if (isDownload){
                        loginViewModel.judgeTokenNoError()
                    }else{
                        startActivity<SelectModelActivity>()
                        finish()
                    }
                }
            }
        }, 1000)
    }

    /**
     * A status of exactly "sessionid_error" reopens login with isReLogin set to true. Any other
     * status goes to the main tabs, including a null item, because TextUtils.equals then returns
     * false. Any emission on the error LiveData opens the no-network screen.
     */
    override fun dataObserver() {
        loginViewModel.judgeTokenItemLiveData.observe(this@SplashActivity, Observer {
            if (TextUtils.equals(it?.status, "sessionid_error")) {
                startActivity<LoginActivity>("isReLogin" to true)
                finish()
            } else {
                startActivity<MainTabActivity>()
                finish()
            }
        })
        loginViewModel.errorModelItemLiveData.observe(this@SplashActivity, Observer {
            startActivity<NetworkNotConnectActivity>()
            finish()
        })
    }

    override fun onDestroy() {
        // Removes the pending routing task first, so it cannot start activities or call finish
        // after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
        if (progressBar != null) {
            hideProgress()
        }
    }

    private fun showProgress() {
        // This is null when the layout has no progressBar view; the checks here and in onDestroy
        // then skip it.
        progressBar = findViewById(R.id.progressBar)
        if (progressBar != null) {
            progressBar!!.visibility = View.VISIBLE
        }
    }

    private fun hideProgress() {
        if (progressBar != null && progressBar != null) {
            progressBar!!.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Replaces the default exit transition with the app's two animation resources.
        overridePendingTransition(R.anim.fin_anim, R.anim.fout_anim)
    }

    override fun getLayoutId(): Int = R.layout.activity_splash
}
