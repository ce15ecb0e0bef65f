/*
 * Removes the eSIM profile from a Bluetooth-connected device. It first asks the device for its
 * profile, then reacts to a chain of replies published through LiveData fields on the shared
 * BluetoothRtlManager. Profile replies set fields that record whether a profile exists and which
 * command was sent last, and the saved ICCID goes to PrefUtils; together these pick each next
 * Bluetooth command. When the device hands back an HTTP request, the activity posts it with OkHttp
 * and answers the device over Bluetooth. The flow ends at a success screen after clearing the
 * shared LiveData, at NetworkAvailableActivity, or at a retry dialog that restarts from the
 * profile query.
 */
package com.evderel.ct_android.page.simInfo

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.content.DialogInterface
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.blue.BluetoothApiUtils
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.eSim.NetworkAvailableActivity
import com.evderel.ct_android.page.wifi_setting.CreateWifiManuallyWifiSsidCodeActivity
import com.evderel.ct_android.utils.DataManager
import com.evderel.ct_android.utils.HttpRequest
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonutils.AppManager
import com.nx.kv.commonutils.PrefUtils

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.jetbrains.anko.startActivity

import java.io.IOException

class RemoveESimActivity : BaseActivity() {
    /**
     * Holds the last HttpProxyCmd message whose value was neither "done" nor "fail". While it
     * stays empty, a done/fail reply with a known profile leads to a disable or remove command
     * instead of opening NetworkAvailableActivity.
     */
    var requestHttpStr = ""
    /**
     * Becomes true once a profile reply shows a profile whose class_2 is not "0". A list with no
     * such profile, a single profile of class "0", or the "No profile info" error sets it to
     * false.
     */
    var isExitProfile = false
    /**
     * Set to true when the found profile's state is anything other than "1", and a missing state
     * counts as "-1". Nothing in this class sets it back to false.
     */
    var isNeedEnable = false
    /**
     * Name of the last disable or remove command written. The handleNotification observer reads it
     * to choose between following up with removal and finishing; while it is still empty, a "done"
     * there does nothing.
     */
    var requestFlag = ""
    /**
     * Wires the toolbar's back arrow, then sends GET_eSIM_PROFILE; the reply arrives
     * asynchronously through the LiveData observed in dataObserver.
     */
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        getNetData()
    }

    /**
     * Writes the profile query with the fixed payload from BluetoothApiUtils; every retry button
     * below repeats this same write.
     */
    private fun getNetData() {
        BluetoothRtlManager.instance?.write("GET_eSIM_PROFILE",
            BluetoothApiUtils.eSimProfileStr, this)
    }

    /**
     * Registers one lifecycle-bound observer per reply stream; together they form a small state
     * machine. Profile replies set the flags, HttpProxyCmd replies choose between relaying,
     * disabling, removing or leaving, and handleNotification results advance from disable to
     * remove to success.
     */
    override fun dataObserver() {

        // Only profiles whose class_2 is not "0" count, and the last one in the list wins.
        // Example: classes ["0","1","1"] with states ["1","1","0"] save the third ICCID, and since
        // state "0" is not "1", both isExitProfile and isNeedEnable become true.
        BluetoothRtlManager.instance?.eSimProfileListItemLiveData?.observe(this, androidx.lifecycle.Observer {
            if ((it?.result?.data?.filter { profile ->
                    profile.class_2 != "0"
                }?.size ?: 0) > 0) {
                // The ICCID saved here is what the later disable and remove commands read back
                // from PrefUtils.
                PrefUtils.put("ICCID", it.result?.data?.filter { profile ->
                    profile.class_2 != "0"
                }?.last()?.ICCID)
                // A missing state falls back to "-1", which lands in the else branch and sets
                // isNeedEnable.
                val state = it.result?.data?.filter { profile ->
                    profile.class_2 != "0"
                }?.last()?.state ?: "-1"
                // For state "1" only isExitProfile is set, and isNeedEnable keeps its previous
                // value (false unless an earlier reply set it).
                if (state == "1") {
                    isExitProfile = true
                } else {
                    isExitProfile = true
                    isNeedEnable = true
                }
            } else {
                // A null or empty list, or one where every profile has class "0", gives a size of
                // 0 and leaves no profile to act on.
                isExitProfile = false
            }
        })

        //check profile
        BluetoothRtlManager.instance?.eSimProfileItemLiveData?.observe(this, androidx.lifecycle.Observer {
            // Single-profile reply: the ICCID is stored before the class check, so even a class
            // "0" profile replaces the saved ICCID.
            PrefUtils.put("ICCID", it?.result?.ICCID)
            if (it?.result?.class_2 != "0") {
                val state = it?.result?.state ?: "-1"
                if (state == "1") {
                    isExitProfile = true
                } else {
                    isExitProfile = true
                    isNeedEnable = true
                }
            } else {
                isExitProfile = false
            }
        })

        BluetoothRtlManager.instance?.eSimProfileErrorLiveData?.observe(this, androidx.lifecycle.Observer {
            // Only this exact error text clears isExitProfile; any other error result leaves the
            // flags untouched.
            if (it?.result == "No profile info") {
                isExitProfile = false
            }
        })

        //check new profile result
        BluetoothRtlManager.instance?.eSimProfileHttpProxyCmdLiveData?.observe(this, androidx.lifecycle.Observer {
            // There are three cases by HttpProxyCmd value. Any value other than "done" or "fail"
            // is a relay step to forward, "done" or "fail" closes the step, and a message without
            // the key is ignored.
            if (it?.contains("HttpProxyCmd") == true
                && JsonUtils.getString(it, "HttpProxyCmd") != "done"
                && JsonUtils.getString(it, "HttpProxyCmd") != "fail") {
                // Storing the message makes requestHttpStr non-empty, so the later done/fail goes
                // to NetworkAvailableActivity rather than to disable or remove.
                requestHttpStr = it
                LogUtils.i(it)
                // Sent with writeSpilt under the HANDLE_NOTIFICATION_PROFILE tag; its answer comes
                // back on handleNotificationProfile.
                BluetoothRtlManager.instance?.writeSpilt("HANDLE_NOTIFICATION_PROFILE",
                    BluetoothApiUtils.handleNotification(requestHttpStr), this)

            } else if (it?.contains("HttpProxyCmd") == true
                && (JsonUtils.getString(it, "HttpProxyCmd") == "done" || JsonUtils.getString(it, "HttpProxyCmd") == "fail")) {
                // Disable or remove starts only when a profile exists and no relay message came
                // first. Example: isExitProfile true, requestHttpStr "" and isNeedEnable false
                // send DIS_ENABLE_eSIM_PROFILE with "3", and its result later triggers removal
                // with "4".
                if (isExitProfile) {
                    if (requestHttpStr.isEmpty()) {
                        if (isNeedEnable) {
                            // requestFlag is set before the write so the handleNotification
                            // observer knows which step the next "done" belongs to.
                            requestFlag = "REMOVE_eSIM_PROFILE"
                            BluetoothRtlManager.instance?.write("REMOVE_eSIM_PROFILE",
                                BluetoothApiUtils.disEnableESimProfile("4",
                                    PrefUtils.get("ICCID", "")), this)
                        } else if(!isNeedEnable){
                            requestFlag = "DIS_ENABLE_eSIM_PROFILE"
                            BluetoothRtlManager.instance?.write("DIS_ENABLE_eSIM_PROFILE",
                                BluetoothApiUtils.disEnableESimProfile("3",
                                    PrefUtils.get("ICCID", "")), this)
                        }
                        // Returning keeps this screen open to await the command's result instead
                        // of falling through to NetworkAvailableActivity.
                        return@Observer
                    }
                }
                // Reached when there is no profile or when a relay message was handled; the three
                // flags travel as extras and this screen closes.
                startActivity<NetworkAvailableActivity>("isExitProfile" to isExitProfile, "HttpReq" to requestHttpStr, "isNeedEnable" to isNeedEnable)
                finish()
            }
        })

        // Answers HANDLE_NOTIFICATION_PROFILE with the same done/fail rule as the observer above;
        // any other HttpProxyCmd value is only logged.
        BluetoothRtlManager.instance?.handleNotificationProfile?.observe(this, androidx.lifecycle.Observer {
            LogUtils.i("DownloadingTAG", it)
            LogUtils.i("DownloadingTAG", JsonUtils.getString(it, "HttpProxyCmd"))

            if (JsonUtils.getString(it, "HttpProxyCmd") == "done"
                || JsonUtils.getString(it, "HttpProxyCmd") == "fail") {
                if (isExitProfile) {
                    if (requestHttpStr.isEmpty()) {
                        if (isNeedEnable) {
                            requestFlag = "REMOVE_eSIM_PROFILE"
                            BluetoothRtlManager.instance?.write("REMOVE_eSIM_PROFILE",
                                BluetoothApiUtils.disEnableESimProfile("4",
                                    PrefUtils.get("ICCID", "")), this)
                        } else if (!isNeedEnable) {
                            requestFlag = "DIS_ENABLE_eSIM_PROFILE"
                            BluetoothRtlManager.instance?.write("DIS_ENABLE_eSIM_PROFILE",
                                BluetoothApiUtils.disEnableESimProfile("3",
                                    PrefUtils.get("ICCID", "")), this)
                        }
                        return@Observer
                    }
                }
                // The flags are passed as they stand at this moment, so a later profile reply can
                // no longer change what the next screen receives.
                startActivity<NetworkAvailableActivity>("isExitProfile" to isExitProfile, "HttpReq" to requestHttpStr, "isNeedEnable" to isNeedEnable)
                finish()
            }
        })

        //disable new profile result
        BluetoothRtlManager.instance?.disEnableHandleNotification?.observe(this, androidx.lifecycle.Observer {
            // The device's reply carries an HTTP request as JSON under HttpReq. Request-Line holds
            // Request-URI, Header holds Host, and Body holds the payload, and each part is read
            // separately.
            val requestUri = JsonUtils.getJSONObject(it, "HttpReq", null)?.getJSONObject("Request-Line")
                ?.getString("Request-URI")
            val host = JsonUtils.getJSONObject(it, "HttpReq", null)?.getJSONObject("Header")
                ?.getString("Host")
            val body = JsonUtils.getJSONObject(it, "HttpReq", null)?.getJSONObject("Body")

            HttpRequest.okhttpPost("https://" + host + requestUri, body?.toString() ?: "",
                object : Callback {
                    // OkHttp calls this on its own worker thread, so the dialog is posted with
                    // runOnUiThread. Retry dismisses it, shows loading and restarts from the
                    // profile query.
                    override fun onFailure(call: Call, e: IOException) {
                        LogUtils.i(e.toString())
                        runOnUiThread {
                            DialogUtils.getInstance()
                                ?.showTipDialog(this@RemoveESimActivity,
                                    getString(R.string.eSIM_remove_failed_title),
                                    getString(R.string.eSIM_remove_failed_des),
                                    getString(R.string.retry),
                                    getString(R.string.cancel), object : DialogImpl {
                                        override fun positiveButton(
                                            dialog: DialogInterface,
                                            which: Int,
                                        ) {
                                            dialog.dismiss()
                                            showLoading()
                                            BluetoothRtlManager.instance?.write("GET_eSIM_PROFILE",
                                                BluetoothApiUtils.eSimProfileStr,
                                                this@RemoveESimActivity)
                                        }

                                        // Cancel runs no code, so the flow simply stops at this
                                        // point.
                                        override fun negativeButton(
                                            dialog: DialogInterface,
                                            which: Int,
                                        ) {

                                        }
                                    })
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // The body can be read only once, so it is kept in result. A null body
                        // counts as a failure, the same as a reply containing "status":"Failed".
                        val result = response.body()?.string()
                        if (result?.contains("\"status\":\"Failed\"") == true || result == null) {
                            runOnUiThread {
                                DialogUtils.getInstance()
                                    ?.showTipDialog(this@RemoveESimActivity,
                                        getString(R.string.eSIM_remove_failed_title),
                                        getString(R.string.eSIM_remove_failed_des),
                                        getString(R.string.retry),
                                        getString(R.string.cancel), object : DialogImpl {
                                            override fun positiveButton(
                                                dialog: DialogInterface,
                                                which: Int,
                                            ) {
                                                dialog.dismiss()
                                                showLoading()
                                                BluetoothRtlManager.instance?.write(
                                                    "GET_eSIM_PROFILE",
                                                    BluetoothApiUtils.eSimProfileStr,
                                                    this@RemoveESimActivity
                                                )
                                            }

                                            override fun negativeButton(
                                                dialog: DialogInterface,
                                                which: Int,
                                            ) {

                                            }
                                        })
                            }

                        } else {
                            // On success the server's reply is only logged. The device is sent a
                            // fixed handleNotification command with an empty HttpResp, tagged
                            // HANDLE_NOTIFICATION, and its answer arrives on handleNotification.
                            runOnUiThread {
                                LogUtils.i(result)
                                val stringBuffer = StringBuffer()
                                stringBuffer.append("{\"HttpProxyCmd\":\"handleNotification\",\"HttpResp\":\"${""}\"}")
                                LogUtils.i(stringBuffer.toString())
                                BluetoothRtlManager.instance?.writeSpilt("HANDLE_NOTIFICATION",
                                    BluetoothApiUtils.handleNotification(stringBuffer.toString()),
                                    this@RemoveESimActivity)
                            }
                        }
                    }

                })
        })

        //handle new profile result
        BluetoothRtlManager.instance?.handleNotification?.observe(this, androidx.lifecycle.Observer {
            // Drives the last two steps. A "done" after the disable command sends removal, and a
            // "done" after removal finishes. Any other value, including "fail" or a missing key,
            // shows the retry dialog.
            LogUtils.i(it)
            LogUtils.i(JsonUtils.getString(it, "HttpProxyCmd"))
            if (JsonUtils.getString(it, "HttpProxyCmd") == "done") {
                if (requestFlag == "DIS_ENABLE_eSIM_PROFILE") {
                    // The flag switches to removal before the write, so the following "done"
                    // counts as the removal's result.
                    requestFlag = "REMOVE_eSIM_PROFILE"
                    // This uses removeESimProfile, while the earlier direct removal path uses
                    // disEnableESimProfile with the same "4".
                    BluetoothRtlManager.instance?.write("REMOVE_eSIM_PROFILE",
                        BluetoothApiUtils.removeESimProfile("4",
                            PrefUtils.get("ICCID", "")), this)
                } else if (requestFlag == "REMOVE_eSIM_PROFILE") {
                    LogUtils.i("success")
                    // Success path: the shared LiveData is cleared before new screens can observe
                    // it, IS_DOWNLOAD is set to false, and AppManager finishes every tracked
                    // activity before ESimRemoveSuccessActivity opens.
                    hideLoading()
                    resetLiveData()
                    PrefUtils.put("IS_DOWNLOAD", false)
                    AppManager.getAppManager().finishAllActivity()
                    startActivity<ESimRemoveSuccessActivity>()
                    finish()
                }
            } else {
                // Observers already run on the main thread, where runOnUiThread executes the block
                // immediately.
                runOnUiThread {
                    DialogUtils.getInstance()?.showTipDialog(this@RemoveESimActivity,
                        getString(R.string.eSIM_remove_failed_title),
                        getString(R.string.eSIM_remove_failed_des),
                        getString(R.string.retry),
                        getString(R.string.cancel), object : DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                                showLoading()
                                BluetoothRtlManager.instance?.write("GET_eSIM_PROFILE",
                                    BluetoothApiUtils.eSimProfileStr, this@RemoveESimActivity)
                            }

                            override fun negativeButton(dialog: DialogInterface, which: Int) {

                            }
                        })
                }

            }
        })

        //remove new profile result
        BluetoothRtlManager.instance?.removeHandleNotification?.observe(this,
            androidx.lifecycle.Observer {
                // Follows the same pattern as the disable relay, for the removal step. The target
                // URL and body are logged before posting.
                val requestUri = JsonUtils.getJSONObject(it, "HttpReq", null)
                    ?.getJSONObject("Request-Line")?.getString("Request-URI")
                val host = JsonUtils.getJSONObject(it, "HttpReq", null)?.getJSONObject("Header")
                    ?.getString("Host")
                LogUtils.i("https://$host${requestUri}")
                val body = JsonUtils.getJSONObject(it, "HttpReq", null)?.getJSONObject("Body")
                LogUtils.i("Body")
                LogUtils.i(body?.toString())
                // Posts the relayed request. A failure or a "Failed" reply shows the retry dialog,
                // and success sends HANDLE_NOTIFICATION so handleNotification can finish the flow.
                HttpRequest.okhttpPost("https://" + host + requestUri, body?.toString() ?: "",
                    object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            LogUtils.i(e.toString())
                            runOnUiThread {
                                DialogUtils.getInstance()
                                    ?.showTipDialog(this@RemoveESimActivity,
                                        getString(R.string.eSIM_remove_failed_title),
                                        getString(R.string.eSIM_remove_failed_des),
                                        getString(R.string.retry),
                                        getString(R.string.cancel), object : DialogImpl {
                                            override fun positiveButton(
                                                dialog: DialogInterface,
                                                which: Int,
                                            ) {
                                                dialog.dismiss()
                                                showLoading()
                                                BluetoothRtlManager.instance?.write("GET_eSIM_PROFILE",
                                                    BluetoothApiUtils.eSimProfileStr,
                                                    this@RemoveESimActivity)
                                            }

                                            override fun negativeButton(
                                                dialog: DialogInterface,
                                                which: Int,
                                            ) {

                                            }
                                        })
                            }
                        }

                        override fun onResponse(call: Call, response: Response) {
                            val result = response.body()?.string()
                            // Same failure test as the disable relay: a null body or one
                            // containing "status":"Failed".
                            if (result?.contains("\"status\":\"Failed\"") == true || result == null) {
                                runOnUiThread {
                                    DialogUtils.getInstance()
                                        ?.showTipDialog(this@RemoveESimActivity,
                                            getString(R.string.eSIM_remove_failed_title),
                                            getString(R.string.eSIM_remove_failed_des),
                                            getString(R.string.retry),
                                            getString(R.string.cancel), object : DialogImpl {
                                                override fun positiveButton(
                                                    dialog: DialogInterface,
                                                    which: Int,
                                                ) {
                                                    dialog.dismiss()
                                                    showLoading()
                                                    BluetoothRtlManager.instance?.write(
                                                        "GET_eSIM_PROFILE",
                                                        BluetoothApiUtils.eSimProfileStr,
                                                        this@RemoveESimActivity)
                                                }

                                                override fun negativeButton(
                                                    dialog: DialogInterface,
                                                    which: Int,
                                                ) {

                                                }
                                            })
                                }

                            } else {
                                runOnUiThread {
                                    LogUtils.i(result)
                                    val stringBuffer = StringBuffer()
                                    stringBuffer.append("{\"HttpProxyCmd\":\"handleNotification\",\"HttpResp\":\"${""}\"}")
                                    LogUtils.i(stringBuffer.toString())
                                    BluetoothRtlManager.instance?.writeSpilt("HANDLE_NOTIFICATION",
                                        BluetoothApiUtils.handleNotification(stringBuffer.toString()),
                                        this@RemoveESimActivity)
                                }
                            }
                        }

                    })
            })

        // Hides the loading indicator on any reply to the removal command. The result is only
        // logged, and only when status equals the app's "ok" string resource; nothing navigates
        // from here.
        BluetoothRtlManager.instance?.removeProfileItemLiveData?.observe(this, androidx.lifecycle.Observer {
            hideLoading()
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                LogUtils.i(it?.result)
            }
        })


    }
    private fun initToolbar() {
        // The safe call skips wiring when the layout has no toolbar; pressing back only closes
        // this screen.
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener { finish() }
    }

    /**
     * timePeriod is in milliseconds and the timer ticks every second. The label shows the
     * remaining seconds rounded up: with 4500 ms left, 4500/1000 = 4, plus 1, shows "5s".
     */
    private fun countDownTimer(timePeriod: Int) {
        object : CountDownTimer(timePeriod.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                LogUtils.i("millisUntilFinished$millisUntilFinished")
                findViewById<TextView>(R.id.count_time).text =
                    "${(millisUntilFinished / 1000 + 1).toString()}s"
            }

            override fun onFinish() {
                LogUtils.i("onFinish")
                // Copies the tg_ssid and password extras into the shared scan info (skipped when
                // it is null) before opening the manual Wi-Fi screen; this activity itself stays
                // open.
                DataManager.scanCodeInfo?.ssid = intent.getStringExtra("tg_ssid")
                DataManager.scanCodeInfo?.password = intent.getStringExtra("password")
                startActivity<CreateWifiManuallyWifiSsidCodeActivity>()
            }
        }.start()
    }

    /**
     * LiveData replays its latest value to each new observer. Replacing every stream on the shared
     * manager with an empty MutableLiveData keeps screens opened later from reacting to this
     * flow's old replies, while the observers registered here stay on the old objects.
     */
    private fun resetLiveData() {
        BluetoothRtlManager.instance?.lteStatusItemLiveSimInfoData = MutableLiveData()
        BluetoothRtlManager.instance?.apnSetApnItemSimInfoLiveData = MutableLiveData()
        BluetoothRtlManager.instance?.eidItemLiveData = MutableLiveData()
        BluetoothRtlManager.instance?.eSimProfileItemLiveData = MutableLiveData()
        BluetoothRtlManager.instance?.eSimProfileListItemLiveData = MutableLiveData()
        BluetoothRtlManager.instance?.eSimProfileErrorLiveData = MutableLiveData()
        BluetoothRtlManager.instance?.removeHandleNotification = MutableLiveData()
        BluetoothRtlManager.instance?.eSimProfileHttpProxyCmdLiveData = MutableLiveData()
        BluetoothRtlManager.instance?.disEnableHandleNotification = MutableLiveData()
        BluetoothRtlManager.instance?.handleNotification = MutableLiveData()
        BluetoothRtlManager.instance?.handleNotificationProfile = MutableLiveData()
        BluetoothRtlManager.instance?.removeProfileItemLiveData = MutableLiveData()

    }

    /**
     * Layout resource id handed to BaseActivity for this screen.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_esim_remove
    }
}
