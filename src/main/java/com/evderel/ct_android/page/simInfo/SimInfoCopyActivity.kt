/*
 * Shows the SIM status of a connected device and, on some models, its EID and a control that
 * removes the active eSIM profile. On start it registers observers on LiveData from LoginViewModel
 * and BluetoothRtlManager, then requests the LTE status, whose answer sets the SIM status text,
 * the visible rows and whether an EID request follows. Removal is a chain of asynchronous steps. A
 * profile query sets isExitProfile and isNeedEnable, and HttpProxyCmd messages then either collect
 * a pending request or trigger a disable or remove command. The device's HttpReq is posted over
 * HTTPS, and the device's replies advance requestFlag until the profile is gone, while failures
 * along the chain show a dialog whose retry restarts from the profile query.
 */
package com.evderel.ct_android.page.simInfo

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.blue.BluetoothApiUtils
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.eSim.NetworkAvailableActivity
import com.evderel.ct_android.page.login.LoginActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.utils.HttpRequest
import com.evderel.ct_android.utils.NetWorkUtils
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import com.nx.kv.commonutils.AppManager
import com.nx.kv.commonutils.PrefUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.jetbrains.anko.startActivity
import java.io.IOException

class SimInfoCopyActivity : BaseActivity() {

    private var pdn: String? = null
    private var auto: String? = null
    private var eid: String? = null
    /**
     * Created in init and reused by showDialog, so every dialog shown here overwrites the previous
     * title, message and button of the same builder.
     */
    private var builder: AlertDialog.Builder? = null
    /**
     * True once a profile query reports a profile whose class_2 is not "0". It decides whether a
     * finished HttpProxyCmd exchange starts a disable or remove command, or hands off to
     * NetworkAvailableActivity.
     */
    var isExitProfile = false
    var isNeedDownload = false
    /**
     * Set when the found profile's state is not "1", meaning it is disabled; then the disable step
     * is skipped and removal is requested directly. This class only ever sets it to true.
     */
    var isNeedEnable = false
    var state = "-1"
    /**
     * Names the device command in flight, either "DIS_ENABLE_eSIM_PROFILE" or
     * "REMOVE_eSIM_PROFILE". The handleNotification observer reads it to pick the next step, and
     * while it is empty a "done" reply does nothing.
     */
    var requestFlag = ""
    /**
     * Holds the last HttpProxyCmd message whose command was neither "done" nor "fail". A non-empty
     * value means the device asked for an HTTP exchange, which sends the flow to
     * NetworkAvailableActivity instead of removal.
     */
    var requestHttpStr = ""

    /**
     * Built on first access and bound to this activity through setView. LazyThreadSafetyMode.NONE
     * assumes access from the main thread only, which holds for init, the LiveData observers and
     * the click and dialog handlers here.
     */
    internal val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).also {
            it.setView(this)
        }
    }

    /**
     * Sets up back navigation and creates the builder that showDialog needs before any dialog can
     * be shown.
     */
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        builder = AlertDialog.Builder(this)
    }

    override fun getLayoutId() = R.layout.activity_sim_info

    /**
     * Every observer is attached before getNetData runs at the end, so the replies it triggers
     * already have handlers in place.
     */
    override fun dataObserver() {
        loginViewModel.lteStatusItemLiveData?.observe(this, Observer { it ->
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                PrefUtils.put("COUNT_REMAIN_PIN", it.result.pin)
                PrefUtils.put("COUNT_REMAIN_PUK", it.result.puk)
                it.result.run {
                    // A sim_status of "1" or "2" counts as a readable SIM; any other value, null
                    // included, shows the error text and a dialog.
                    val isSimRead = sim_status == "1" || sim_status == "2"
                    updateSimStatus(isSimRead)
                    // MODEL defaults to 1 when unset. Model 2 hides the EID row and the remove
                    // button and ends loading. Model 3 shows the remove button and leaves the
                    // spinner up until the EID reply hides it. Any other model just hides the
                    // spinner.
                    when (PrefUtils.get("MODEL", 1)) {
                        2 -> {
                            findViewById<ConstraintLayout>(R.id.eid_constraintLayout).visibility =
                                View.GONE
                            findViewById<TextView>(R.id.remove_profile).visibility = View.GONE
                            hideLoading()
                        }
                        3 -> {
                            findViewById<TextView>(R.id.remove_profile).visibility = View.VISIBLE
                            loginViewModel.getSlotEidStr()
                        }
                        else -> {
                            hideLoading()
                        }
                    }

                }
            } else { // Error occurred

                hideLoading()

            }
        })
        // Only the last entry left after filtering counts. Its ICCID is saved for the later
        // disable and remove commands, and its state decides whether a disable step is needed. For
        // example, entries with class_2 "0" and "1" leave one item; if its state is "0",
        // isExitProfile and isNeedEnable both become true. A null list leaves nothing and clears
        // isExitProfile.
        loginViewModel.eSimProfileListItemLiveData?.observe(this, Observer { it ->

            val listObject =
                it?.result?.data?.filter { it.class_2 != "0" } //Filter DefaultSM-DP+ profile List
            if ((listObject?.size ?: 0) > 0) {
                PrefUtils.put("ICCID", listObject?.last()?.ICCID)
                val state = listObject?.last()?.state ?: "-1"
                if (state == "1") { //enabled
                    isExitProfile = true

                } else {//disabled
                    isExitProfile = true
                    isNeedEnable = true

                }
            } else {
                isExitProfile = false
            }


        })
        // Applies the same decision as the list observer to a single profile. The ICCID is stored
        // before the class_2 check, so it is overwritten even for a class_2 "0" profile or a null
        // result.
        loginViewModel.eSimProfileItemLiveData?.observe(this, Observer { it ->
            PrefUtils.put("ICCID", it?.result?.ICCID)
            // A null result makes class_2 null, which is not "0". That case therefore counts as an
            // existing profile, with state falling back to "-1" and isNeedEnable set.
            if (it?.result?.class_2 != "0") {
                val state = it?.result?.state ?: "-1"
                if (state == "1") { //enabled
                    isExitProfile = true
                } else {//disabled
                    isExitProfile = true
                    isNeedEnable = true
                }
            } else {
                isExitProfile = false
            }

        })
        // Only the exact result text "No profile info" clears isExitProfile; any other error
        // leaves the flags as they were.
        loginViewModel.eSimProfileInfoErrorItem?.observe(this, Observer {
            if (it?.result == "No profile info") {
                isExitProfile = false
            }

        })
        // Messages without the "HttpProxyCmd" text are ignored. A command value of "done" or
        // "fail" ends the exchange, and any other value means the device has an HTTP request
        // pending, so the whole message is kept in requestHttpStr.
        loginViewModel.eSimProfileHttpProxyCmdLiveData?.observe(this, Observer {
            if (it?.contains("HttpProxyCmd") == true) {
                val resultHttpMsg = JsonUtils.getString(it, "HttpProxyCmd")
                if (resultHttpMsg == "done" || resultHttpMsg == "fail") {
                    // With a profile and no pending request, an enabled profile (isNeedEnable
                    // false) is first disabled with operation "3", and a disabled one goes
                    // straight to operation "4". Both go through disEnableESimProfile with the
                    // stored ICCID, and requestFlag records which one so the reply handler can
                    // continue.
                    if (isExitProfile && requestHttpStr.isEmpty()) { //Not Data and Disable the profile
                        if (!isNeedEnable) {
                            requestFlag = "DIS_ENABLE_eSIM_PROFILE"
                            loginViewModel.disEnableESimProfile(
                                "3",
                                PrefUtils.get("ICCID", "")
                            )
                        } else {
                            requestFlag = "REMOVE_eSIM_PROFILE"
                            loginViewModel.disEnableESimProfile(
                                "4",
                                PrefUtils.get("ICCID", "")
                            )
                        }
                    } else {
                        // With no profile, or with a pending request, the flags and the request
                        // text move to NetworkAvailableActivity as extras and this screen closes.
                        startActivity<NetworkAvailableActivity>(
                            "isExitProfile" to isExitProfile,
                            "HttpReq" to requestHttpStr,
                            "isNeedEnable" to isNeedEnable
                        )
                        finish()
                    }

                } else {
                    requestHttpStr = it
                }
            }


        })

        // Captured so the anonymous Callback and DialogImpl objects below can pass the activity,
        // because inside them this refers to the anonymous object.
        val context = this
        loginViewModel.disEnableHandleNotification?.observe(this, Observer {
            kotlin.run {
                val requestUrlStr = JsonUtils.getJSONObject(
                    it,
                    "HttpReq",
                    null
                )?.getJSONObject("Request-Line")?.getString("Request-URI")
                val hostUrlStr = JsonUtils.getJSONObject(
                    it,
                    "HttpReq",
                    null
                )?.getJSONObject("Header")?.getString("Host")
                val bodyJson = JsonUtils.getJSONObject(
                    it,
                    "HttpReq",
                    null
                )?.getJSONObject("Body")

                HttpRequest.okhttpPost(
                    "https://$hostUrlStr$requestUrlStr",
                    objectStr = bodyJson?.toString() ?: "",
                    callback = object : Callback {
                        // OkHttp calls this off the main thread, so the dialog is posted with
                        // runOnUiThread. Retry dismisses it, shows the spinner and restarts
                        // removal from the profile query, while cancel leaves everything as it is.
                        override fun onFailure(call: Call, e: IOException) {
                            LogUtils.i(e.toString())

                            runOnUiThread {
                                DialogUtils.getInstance()?.showTipDialog(
                                    context,
                                    getString(R.string.eSIM_remove_failed_title),
                                    getString(R.string.eSIM_remove_failed_des),
                                    getString(R.string.retry),
                                    getString(R.string.cancel),
                                    object : DialogImpl {
                                        override fun positiveButton(
                                            dialog: DialogInterface,
                                            which: Int
                                        ) {
                                            dialog.dismiss()
                                            showLoading()
                                            loginViewModel.getESimProfileStr()

                                        }

                                        override fun negativeButton(
                                            dialog: DialogInterface,
                                            which: Int
                                        ) {

                                        }
                                    }
                                )
                            }

                        }

                        // Success is judged by text alone: any body lacking the exact
                        // "status":"Failed" fragment is accepted. A null body makes the check null
                        // rather than false, so it takes the failure branch.
                        override fun onResponse(call: Call, response: Response) {
                            val resultHttpReqStr = response.body()?.string()
                            if (resultHttpReqStr?.contains(
                                    "\"status\":\"Failed\"",
                                    ignoreCase = false
                                ) == false
                            ) {
                                runOnUiThread {
                                    LogUtils.i(resultHttpReqStr)
                                    // The reply to the device is a fixed handleNotification
                                    // message with an empty HttpResp, and the server's body is
                                    // only logged. It goes out through writeSpilt under the key
                                    // HANDLE_NOTIFICATION.
                                    val HttpRespToAndroid = StringBuffer("")
                                    //{ "HttpProxyCmd": "handleNotification","HttpResp": "xxx" }
                                    HttpRespToAndroid.append("{\"HttpProxyCmd\":\"handleNotification\",\"HttpResp\":\"\"}")
                                    LogUtils.i(HttpRespToAndroid.toString())
                                    BluetoothRtlManager.getInstance()?.writeSpilt(
                                        "HANDLE_NOTIFICATION",
                                        BluetoothApiUtils.handleNotification(
                                            HttpRespToAndroid.toString()
                                        ), context
                                    )

                                }
                            } else {
                                // Shows the same retry dialog as a network failure.
                                runOnUiThread {
                                    DialogUtils.getInstance()?.showTipDialog(
                                        context,
                                        getString(R.string.eSIM_remove_failed_title),
                                        getString(R.string.eSIM_remove_failed_des),
                                        getString(R.string.retry),
                                        getString(R.string.cancel),
                                        object :
                                            DialogImpl {
                                            override fun positiveButton(
                                                dialog: DialogInterface,
                                                which: Int
                                            ) {
                                                dialog.dismiss()
                                                showLoading()
                                                loginViewModel.getESimProfileStr()

                                            }

                                            override fun negativeButton(
                                                dialog: DialogInterface,
                                                which: Int
                                            ) {

                                            }
                                        })


                                }
                            }
                        }
                    })
            }

        })
        // Advances the two-step removal from the device's HttpProxyCmd replies. A "done" after the
        // disable step sends the remove command with operation "4", and a "done" after removal
        // clears the shared LiveData, closes all activities and opens the success page. A "done"
        // under any other requestFlag is ignored, and any other command value hides the spinner
        // and offers a retry.
        BluetoothRtlManager.getInstance()?.handleNotification?.observe(this,
            Observer {
                LogUtils.i(it)
                kotlin.run {
                    val resultHttpMsg = JsonUtils.getString(it, "HttpProxyCmd")
                    LogUtils.i(resultHttpMsg)
                    if (resultHttpMsg == "done") {
                        if (requestFlag == "DIS_ENABLE_eSIM_PROFILE") {
                            requestFlag = "REMOVE_eSIM_PROFILE"
                            loginViewModel.removeESimProfile(
                                "4",
                                PrefUtils.get("ICCID", "")
                            )

                        } else if (requestFlag == "REMOVE_eSIM_PROFILE") {
                            LogUtils.i("success")
                            hideLoading()
                            //delete data and start remove success page
                            resetLiveData()
                            // The shared LiveData is replaced before the activity stack is closed,
                            // so observers attached later do not first receive this removal's
                            // values.
                            AppManager.getAppManager().finishAllActivity()
                            startActivity<ESimRemoveSuccessActivity>()
                            finish()
                        }
                    } else {
                        // Observer callbacks already run on the main thread, so runOnUiThread runs
                        // this block at once.
                        runOnUiThread {
                            hideLoading()
                            DialogUtils.getInstance()?.showTipDialog(
                                context,
                                getString(R.string.eSIM_remove_failed_title),
                                getString(R.string.eSIM_remove_failed_des),
                                getString(R.string.retry),
                                getString(R.string.cancel),
                                object : DialogImpl {
                                    override fun positiveButton(dialog: DialogInterface, which: Int) {
                                        dialog.dismiss()
                                        showLoading()
                                        loginViewModel.getESimProfileStr()

                                    }

                                    override fun negativeButton(dialog: DialogInterface, which: Int) {

                                    }
                                })
                        }
                    }
                }

            })

        // Forwards the HTTP request the device produces after the remove command, the same way as
        // after the disable command, and also logs the URL and Body.
        loginViewModel.removeHandleNotification?.observe(this, Observer {
            kotlin.run {
                val requestUrlStr = JsonUtils.getJSONObject(
                    it,
                    "HttpReq",
                    null
                )?.getJSONObject("Request-Line")?.getString("Request-URI")
                val hostUrlStr = JsonUtils.getJSONObject(
                    it,
                    "HttpReq",
                    null
                )?.getJSONObject("Header")?.getString("Host")
                LogUtils.i("https://$hostUrlStr$requestUrlStr")
                val bodyJson = JsonUtils.getJSONObject(
                    it,
                    "HttpReq",
                    null
                )?.getJSONObject("Body")

                LogUtils.i("Body")
                LogUtils.i(bodyJson?.toString())
                HttpRequest.okhttpPost(
                    "https://$hostUrlStr$requestUrlStr",
                    objectStr = bodyJson?.toString() ?: "",
                    callback = object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            LogUtils.i(e.toString())

                            runOnUiThread {
                                DialogUtils.getInstance()?.showTipDialog(
                                    context,
                                    getString(R.string.eSIM_remove_failed_title),
                                    getString(R.string.eSIM_remove_failed_des),
                                    getString(R.string.retry),
                                    getString(R.string.cancel),
                                    object : DialogImpl {
                                        override fun positiveButton(
                                            dialog: DialogInterface,
                                            which: Int
                                        ) {
                                            dialog.dismiss()
                                            showLoading()
                                            loginViewModel.getESimProfileStr()

                                        }

                                        override fun negativeButton(
                                            dialog: DialogInterface,
                                            which: Int
                                        ) {

                                        }
                                    }
                                )
                            }

                        }

                        override fun onResponse(call: Call, response: Response) {
                            val resultHttpReqStr = response.body()?.string()
                            if (resultHttpReqStr?.contains(
                                    "\"status\":\"Failed\"",
                                    ignoreCase = false
                                ) == false
                            ) {
                                runOnUiThread {
                                    LogUtils.i(resultHttpReqStr)
                                    val HttpRespToAndroid = StringBuffer("")
                                    //{ "HttpProxyCmd": "handleNotification","HttpResp": "xxx" }
                                    HttpRespToAndroid.append("{\"HttpProxyCmd\":\"handleNotification\",\"HttpResp\":\"\"}")
                                    LogUtils.i(HttpRespToAndroid.toString())
                                    BluetoothRtlManager.getInstance()?.writeSpilt(
                                        "HANDLE_NOTIFICATION",
                                        BluetoothApiUtils.handleNotification(
                                            HttpRespToAndroid.toString()
                                        ), context
                                    )

                                }
                            } else {
                                runOnUiThread {
                                    DialogUtils.getInstance()?.showTipDialog(
                                        context,
                                        getString(R.string.eSIM_remove_failed_title),
                                        getString(R.string.eSIM_remove_failed_des),
                                        getString(R.string.retry),
                                        getString(R.string.cancel),
                                        object :
                                            DialogImpl {
                                            override fun positiveButton(
                                                dialog: DialogInterface,
                                                which: Int
                                            ) {
                                                dialog.dismiss()
                                                showLoading()
                                                loginViewModel.getESimProfileStr()

                                            }

                                            override fun negativeButton(
                                                dialog: DialogInterface,
                                                which: Int
                                            ) {

                                            }
                                        })


                                }
                            }
                        }
                    })
            }
        })
        // Ends the loading started for model 3. An empty or null EID leaves the row's visibility
        // and eid unchanged; otherwise the row is shown and the value is kept for the click
        // handler.
        loginViewModel.eidItemLiveData?.observe(this, Observer { it ->
            kotlin.run {
                hideLoading()
                if (!TextUtils.isEmpty(it?.result?.eid)) {
                    findViewById<ConstraintLayout>(R.id.eid_constraintLayout).visibility =
                        View.VISIBLE
                    eid = it?.result?.eid

                }
            }
        })
        // On success this only hides the spinner and logs the result; it sends no further command.
        BluetoothRtlManager.getInstance()?.removeProfileItemLiveData?.observe(this,
            Observer {
                kotlin.run {
                    this.hideLoading()
                    if (TextUtils.equals(it.status, getString(R.string.ok))) {
                        LogUtils.i(it?.result)


                    }
                }

            })

        // Passes the stored EID inside a nested Bundle under "bundle_result". The eid is null if
        // no EID reply has arrived yet.
        findViewById<ConstraintLayout>(R.id.eid_constraintLayout).click {
            val bundle = Bundle().apply {
                this.clear()
                this.putString("title", "EID")
                this.putString("result", eid)
            }
            startActivity<EidInfoResultActivity>("bundle_result" to bundle)
        }
        // Removal starts only after the user confirms and a DNS lookup of a public host succeeds.
        // Without network a one-button dialog appears and nothing is sent to the device.
        findViewById<TextView>(R.id.remove_profile).click {
            DialogUtils.getInstance()?.showTipDialog(this@SimInfoCopyActivity,
                getString(R.string.remove_this_eSIM),
                getString(R.string.remove_this_eSIM_des),
                getString(R.string.remove),
                getString(R.string.cancel),
                object : DialogImpl {
                    override fun positiveButton(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        NetWorkUtils.isNetWorkAvailableOfDNS("www.baidu.com") {
                            if (it) {
                                showLoading()
                                loginViewModel.getESimProfileStr()
                            } else {
                                DialogUtils.getInstance()
                                    ?.showTipDialog(this@SimInfoCopyActivity,
                                        getString(R.string.please_connected_to_network),
                                        getString(R.string.please_connected_to_network_des),
                                        getString(R.string.OK),
                                        null,
                                        object : DialogImpl {
                                            override fun positiveButton(
                                                dialog: DialogInterface,
                                                which: Int
                                            ) {
                                                dialog.dismiss()
                                            }

                                            override fun negativeButton(
                                                dialog: DialogInterface,
                                                which: Int
                                            ) {
                                            }

                                        })
                            }
                        }
                    }

                    override fun negativeButton(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                    }

                })
        }
        // Runs only after all the observers above are attached.
        getNetData()
    }


    /**
     * Shows the spinner that the LTE status or EID observer later hides, then asks for the LTE
     * status.
     */
    private fun getNetData() {
        showLoading()
        loginViewModel.getLteStatusStr()
    }

    private fun initToolbar() {

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    /**
     * True shows the ready text; false shows the error text plus a dialog built from the
     * no-internet strings.
     */
    private fun updateSimStatus(status: Boolean) {
        if (status) {

            findViewById<TextView>(R.id.txt_sim_status).setText(R.string.ready)
        } else {
            findViewById<TextView>(R.id.txt_sim_status).setText(getString(R.string.error))
            val title = resources.getString(R.string.no_internet_title)
            val msg = resources.getString(R.string.no_internet_msg)
            showDialog(title, msg)
        }
    }

    /**
     * Relies on the builder created in init, and the !! throws if it is still null. The OK button
     * opens LoginActivity with isReconnect false only when the title contains "disrupt", and it
     * always dismisses the dialog.
     */
    fun showDialog(title: String, msg: String?) {
        Log.i("dialog", "show dialog")
        builder!!.setMessage(msg).setTitle(title)
            .setPositiveButton(getString(R.string.OK)) { di, _ ->
                if (title.contains("disrupt")) {
                    startActivity<LoginActivity>("isReconnect" to false)
                }
                di.dismiss()
            }
            .show()
    }

    /**
     * Public wrapper around runOnUiThread: the task runs at once on the main thread and is posted
     * to it otherwise.
     */
    fun runOnMainThread(task: Runnable) {
        runOnUiThread(task)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Replaces every LiveData held by the BluetoothRtlManager singleton with a new empty one.
     * LiveData hands its latest value to each new observer, so without this an observer attached
     * later would first receive the values from this removal. Observers still attached to the old
     * instances keep them.
     */
    private fun resetLiveData(){
        BluetoothRtlManager.getInstance()?.lteStatusItemLiveSimInfoData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.apnSetApnItemSimInfoLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eidItemLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileItemLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileListItemLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileErrorLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.removeHandleNotification = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileHttpProxyCmdLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.disEnableHandleNotification = MutableLiveData()
        BluetoothRtlManager.getInstance()?.handleNotification = MutableLiveData()
        BluetoothRtlManager.getInstance()?.removeProfileItemLiveData = MutableLiveData()
    }


}
