/*
 * Checks that the phone can reach the internet and then, depending on the "isDownLoad" extra,
 * opens an eSIM screen or starts a Bluetooth exchange with the device. Returning from the system
 * settings triggers a token check in LoginViewModel, and either its success or its error result
 * runs DNS probes that enable the next button. In the "2" flow, the profile LiveData observers set
 * isExitProfile and isNeedEnable. The HttpProxyCmd messages are relayed back to the device until
 * one says "done" or "fail", and that message chooses the next screen from those flags. Before
 * leaving, resetLiveData swaps the manager's LiveData for fresh instances.
 */
package com.evderel.ct_android.page.simInfo

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.blue.BluetoothApiUtils
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.eSim.DownloadingActivity
import com.evderel.ct_android.eSim.ScanESimDownloadCodeActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.page.wifi_scan.JoinTheNetworkActivity
import com.evderel.ct_android.utils.NetWorkUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import com.nx.kv.commonutils.PrefUtils
import kotlinx.android.synthetic.main.activity_internet_connection.*
import org.jetbrains.anko.startActivity

class InternetConnectionActivity : BaseActivity() {
    private var eid: String? = null

    companion object {
        /**
         * Used for both settings intents; onActivityResult starts the connectivity check only when
         * this code comes back.
         */
        const val REQUEST_CODE = 101
    }

    /**
     * Holds the last non-terminal HttpProxyCmd message from the device. Empty means no request was
     * relayed, which changes the routing, and the value is passed to DownloadingActivity as
     * "HttpReq".
     */
    var requestHttpStr: String = ""

    /**
     * Set by the profile observers: isExitProfile marks that a usable profile (class_2 not "0")
     * was reported, and isNeedEnable marks that it is not yet in state "1".
     */
    var isExitProfile = false
    var isNeedEnable = false
    var state = "-1" //profile状态 0 禁用 1 启用
    /**
     * LazyThreadSafetyMode.NONE skips locking, so this must only be read from the main thread, as
     * the lifecycle callbacks here do.
     */
    private val loginViewModel: LoginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            setView(this@InternetConnectionActivity)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_internet_connection
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()

        go_to_wifi_setting.click({
            // Android Q and later get the inline connectivity panel, and older versions get the
            // full settings screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val intent = Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
                startActivityForResult(intent, REQUEST_CODE)
            } else {
                val intent = Intent(Settings.ACTION_SETTINGS)
                startActivityForResult(intent, REQUEST_CODE)
            }
        })

        // Any value of "isDownLoad" other than "1", "0" or "2", including a missing extra, makes
        // the button do nothing.
        next.click({
            val isDownLoad = intent.getStringExtra("isDownLoad")
            when (isDownLoad) {
                "1" -> {
                    resetLiveData()
                    startActivity<ScanESimDownloadCodeActivity>()
                    finish()
                }
                "0" -> {
                    resetLiveData()
                    startActivity<RemoveESimActivity>()
                    finish()
                }
                "2" -> {
                    // The reply to this write arrives through the eSimProfile LiveData observed in
                    // dataObserver, and the loading view stays up until the proxy exchange ends.
                    showLoading()
                    BluetoothRtlManager.instance?.write(
                        "GET_eSIM_PROFILE", BluetoothApiUtils.getESimProfileStr(), this
                    )
                }
            }

        })
    }

    override fun dataObserver() {
        // Token check succeeded, so the "disconnected" box is cleared. Each of the two probes can
        // enable next on its own, and each calls hideLoading when it finishes. The button is never
        // disabled again here.
        loginViewModel.judgeTokenItemLiveData.observe(this, { notification ->
            disconnect_wifi.setImageResource(R.mipmap.icon_checkbox_uncheck)
            NetWorkUtils.isNetWorkAvailableOfDNS("www.baidu.com"){
                if(it) {
                    connect_internet.setImageResource(R.mipmap.icon_checkbox_checked)
                    next.isEnabled = true
                }
                hideLoading()
            }
            NetWorkUtils.isNetWorkAvailableOfDNS("https://www.google.com/"){
                if(it) {
                    connect_internet.setImageResource(R.mipmap.icon_checkbox_checked)
                    next.isEnabled = true
                }
                hideLoading()
            }
        })
        // Token check failed, so the "disconnected" box is ticked. The same two probes still run,
        // so next can still be enabled when the internet is reachable.
        loginViewModel.errorModelItemLiveData.observe(this, {
            disconnect_wifi.setImageResource(R.mipmap.icon_checkbox_checked)
            NetWorkUtils.isNetWorkAvailableOfDNS("www.baidu.com"){
                if(it){
                    connect_internet.setImageResource(R.mipmap.icon_checkbox_checked)
                    next.isEnabled = true
                }
                hideLoading()
            }
            NetWorkUtils.isNetWorkAvailableOfDNS("https://www.google.com/"){
                if(it){
                    connect_internet.setImageResource(R.mipmap.icon_checkbox_checked)
                    next.isEnabled = true
                }
                hideLoading()
            }
        })

        // Entries with class_2 "0" are dropped and the last remaining entry decides the result.
        // For example, with entries of class_2 "0" and "1", where the second has state "0", its
        // ICCID is stored and both flags become true.
        BluetoothRtlManager.instance?.eSimProfileListItemLiveData?.observe(this) { result ->
            val profile = result?.result?.data?.filter {
                val class2 = it.class_2
                class2 != "0"
            }
            if (profile?.size ?: 0 > 0) {
                PrefUtils.put("ICCID", profile?.last()?.ICCID)
                val stateTmp = profile?.last()?.state ?: "-1"
                if (stateTmp == "1") {
                    //已启用
                    isExitProfile = true
                    isNeedEnable = false
                } else {
                    isExitProfile = true
                    isNeedEnable = true
                }
                //profile存在  启用profile 再下载form download page
            } else {
                isExitProfile = false
                isNeedEnable = true
                //profile 不存在，直接下载
            }

        }

        // Unlike the list observer, this stores the ICCID even when class_2 is "0", and then
        // clears isExitProfile.
        BluetoothRtlManager.instance?.eSimProfileItemLiveData?.observe(this) { result ->
            val iccid = result?.result?.ICCID
            PrefUtils.put("ICCID", iccid)
            LogUtils.i(result?.result?.class_2)
            if (result?.result?.class_2 != "0") {
                val stateTmp = result?.result?.state ?: "-1"
                if (stateTmp == "1") {
                    //已启用
                    isExitProfile = true
                    isNeedEnable = false
                } else {
                    isExitProfile = true
                    isNeedEnable = true
                }
            } else {
                isExitProfile = false
                isNeedEnable = true
            }
        }
        // Only the exact text "No profile info" clears isExitProfile, and isNeedEnable keeps its
        // earlier value.
        BluetoothRtlManager.instance?.eSimProfileErrorLiveData?.observe(this) { result ->
            if (result?.result == "No profile info") {
                LogUtils.i(result?.result)
                isExitProfile = false
            }
        }
        // Messages without the "HttpProxyCmd" key are ignored. "done" and "fail" both end the
        // exchange, and any other value is a request to relay.
        BluetoothRtlManager.instance?.eSimProfileHttpProxyCmdLiveData?.observe(this) { result ->
            if (result != null && result.contains("HttpProxyCmd")) {
                val data = JsonUtils.getString(result, "HttpProxyCmd")
                if (data == "done" || data=="fail") {
                    LogUtils.i("DownloadingTAG",isExitProfile)
                    LogUtils.i("DownloadingTAG",requestHttpStr.isEmpty())
                    LogUtils.i("DownloadingTAG",isNeedEnable)
                    // Routing on the profile flags. If a profile exists, no HTTP request was
                    // relayed and the profile is already enabled, the flow marks the download
                    // done, sets in-type "10" and joins the network. If a profile exists
                    // otherwise, it opens the downloading page. With no profile,
                    // it scans a download code.
                    if (isExitProfile && (requestHttpStr.isEmpty() && !isNeedEnable)) {
                        PrefUtils.put("IS_DOWNLOAD", true)
                        resetLiveData()
                        OduApplication.setInType("10")
                        startActivity<JoinTheNetworkActivity>()
                        finish()
                    } else if (isExitProfile){
                        resetLiveData()
                        //downloading page
                        startActivity<DownloadingActivity>(
                            "HttpReq" to requestHttpStr,
                            "isNeedEnable" to isNeedEnable
                        )
                        finish()
                    }else {
                        resetLiveData()
                        startActivity<ScanESimDownloadCodeActivity>()
                        finish()
                    }
                } else {
                    // The whole raw message is kept, not just the field value, and is sent back in
                    // split writes as HANDLE_NOTIFICATION_PROFILE.
                    requestHttpStr = result
                    showLoading()
                    LogUtils.i(requestHttpStr)
                    BluetoothRtlManager.instance?.writeSpilt(
                        "HANDLE_NOTIFICATION_PROFILE",
                        BluetoothApiUtils.handleNotification(requestHttpStr), this
                    )
                }

            }
        }
        // Handles the device's reply to a relayed request, using the same routing as the proxy
        // observer. Here the loading view is hidden first, and result goes to JsonUtils without a
        // null check.
        BluetoothRtlManager.instance?.handleNotificationProfile?.observe(this) { result ->
            LogUtils.i("DownloadingTAG",result)
            val data = JsonUtils.getString(result, "HttpProxyCmd")
            LogUtils.i("DownloadingTAG",isExitProfile)
            LogUtils.i("DownloadingTAG",requestHttpStr.isEmpty())
            LogUtils.i("DownloadingTAG",isNeedEnable)
            if (data == "done" || data=="fail") {
                hideLoading()
                // After any relay, requestHttpStr is non-empty. An already enabled profile then
                // goes to DownloadingActivity with "isNeedEnable" false instead of joining the
                // network.
                if (isExitProfile && (requestHttpStr.isEmpty() && !isNeedEnable)) {
                    PrefUtils.put("IS_DOWNLOAD", true)
                    resetLiveData()
                    OduApplication.setInType("10")
                    startActivity<JoinTheNetworkActivity>()
                    finish()
                } else if (isExitProfile){
                    resetLiveData()
                    //downloading page
                    startActivity<DownloadingActivity>(
                        "HttpReq" to requestHttpStr,
                        "isNeedEnable" to isNeedEnable
                    )
                    finish()
                } else {
                    resetLiveData()
                    startActivity<ScanESimDownloadCodeActivity>()
                    finish()
                }
            }
        }
    }

    /**
     * The toolbar is nullable, so without it there is no back navigation from the toolbar.
     */
    private fun initToolbar() {
        toolbar?.apply {
            setNavigationOnClickListener {
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.i("requestCode$requestCode")
        // The check runs for any result code, including a cancelled panel, because the user may
        // have changed the connection anyway.
        if (requestCode == REQUEST_CODE) {
            showLoading()
            loginViewModel.judgeTokenNoError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * LiveData redelivers its last value to new observers, so fresh instances keep the next screen
     * from acting on this screen's replies. Observers registered here stay on the discarded
     * instances and no longer receive updates.
     */
    private fun resetLiveData() {
        BluetoothRtlManager.instance?.eSimProfileListItemLiveData = MutableLiveData()
        BluetoothRtlManager.instance?.eSimProfileItemLiveData = MutableLiveData()
        BluetoothRtlManager.instance?.eSimProfileErrorLiveData = MutableLiveData()
        BluetoothRtlManager.instance?.eSimProfileHttpProxyCmdLiveData = MutableLiveData()
        BluetoothRtlManager.instance?.handleNotificationProfile = MutableLiveData()
    }
}
