/*
 * Shows the SIM status and EID of a device reached over Bluetooth, and runs the eSIM profile
 * removal flow. getNetData asks the LoginViewModel for LTE status, and the observers registered in
 * dataObserver update the screen from that reply and from the BluetoothRtlManager singleton's
 * LiveData. A removal begins at the remove button: Bluetooth connect, confirm, network check, then
 * a GET_eSIM_PROFILE write. The profile observers then set isExitProfile, isNeedEnable and the
 * stored ICCID, and the HttpProxyCmd observer decides whether to send a disable command or move to
 * NetworkAvailableActivity. HTTP requests carried in notifications are posted with OkHttp and
 * answered with HANDLE_NOTIFICATION, while requestFlag tracks whether the disable or the remove
 * step is pending.
 */
package com.evderel.ct_android.page.simInfo

import android.app.AlertDialog
import android.bluetooth.BluetoothGatt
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

import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.ESimProfileItem
import com.evderel.ct_android.bean.ESimProfileListItem
import com.evderel.ct_android.bean.ProfileInfoErrorItem
import com.evderel.ct_android.blue.BluetoothApiUtils
import com.evderel.ct_android.blue.BluetoothInterface
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.eSim.NetworkAvailableActivity
import com.evderel.ct_android.page.login.LoginActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.page.qrcode.BlueUnableToConnectActivity
import com.evderel.ct_android.utils.HttpRequest
import com.evderel.ct_android.utils.NetWorkUtils
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.nx.kv.commonextensions.click
import com.nx.kv.commonutils.AppManager
import com.nx.kv.commonutils.PrefUtils

import java.io.IOException

import kotlin.LazyThreadSafetyMode

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.jetbrains.anko.startActivity

/**
 * Screen driven almost entirely by LiveData observers, and all of its flow state sits in the
 * mutable fields below, shared between those observers and the click handlers.
 */
class SimInfoCopy1Activity : BaseActivity() {

    var isNeedDownload: Boolean = false
    var state: String = "-1"

    /**
     * Set by the three profile observers: true when a profile whose class_2 is not "0" was
     * reported, false when none was or when the error "No profile info" arrived.
     */
    var isExitProfile: Boolean = false
    /**
     * Set to true when the chosen profile's state is not "1"; no code in this class sets it back
     * to false, so it keeps that value for the rest of the activity's life.
     */
    var isNeedEnable: Boolean = false

    /**
     * EID text from eidItemLiveData, and the value passed to the EID detail page; it stays null
     * until a non-empty EID arrives.
     */
    private var eid: String? = null

    /**
     * Created on first use with no locking, which is enough because it is touched only from
     * main-thread callbacks; setView hands this activity to the view model.
     */
    private val loginViewModel: LoginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders
            .of(this)
            .get(LoginViewModel::class.java)
            .apply { setView(this@SimInfoCopy1Activity) }
    }

    private var pdn: String? = null

    /**
     * Created in init and reused by every showDialog call, which dereferences it with !!, so
     * showDialog must not run before init.
     */
    private var builder: AlertDialog.Builder? = null

    private var auto: String? = null

    /**
     * Names the removal step whose confirmation is awaited. It is empty at first, becomes
     * "DIS_ENABLE_eSIM_PROFILE" after the disable write and "REMOVE_eSIM_PROFILE" after the remove
     * write, and handleNotification branches on it.
     */
    var requestFlag: String = ""
    /**
     * Holds the last HttpProxyCmd message that was neither "done" nor "fail"; empty means no such
     * message came, and its value is forwarded to NetworkAvailableActivity as "HttpReq".
     */
    var requestHttpStr: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_sim_info
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()

        // The builder must exist before any observer can call updateSimStatus(false), because
        // showDialog uses it with !!.
        builder = AlertDialog.Builder(this)
    }

    /**
     * Registers every observer first and calls getNetData last, so the LTE status reply already
     * has a listener when it arrives.
     */
    override fun dataObserver() {
        loginViewModel.lteStatusItemLiveData.observe(this, Observer {
            // Any status other than the ok string only hides the loading indicator and leaves the
            // screen unchanged.
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                // The remaining PIN and PUK counts are cached in preferences under these keys for
                // use by other screens.
                PrefUtils.put("COUNT_REMAIN_PIN", it.result.pin)
                PrefUtils.put("COUNT_REMAIN_PUK", it.result.puk)

                val sim_status = it.result.sim_status
                // A sim_status of "1" or "2" shows Ready; any other value, null included, shows
                // Error and raises the no-internet dialog.
                if (sim_status == "1" || sim_status == "2") {
                    updateSimStatus(true)
                } else {
                    updateSimStatus(false)
                }
                // MODEL defaults to 1. Model 2 hides the EID row and the remove button and ends
                // loading here. Model 3 shows the remove button and requests the EID, so loading
                // ends in the eidItemLiveData observer instead.
                val model = PrefUtils.get("MODEL", 1)
                if (model != null && model == 2) {
                    val eid_constraintLayout: ConstraintLayout =
                        findViewById(R.id.eid_constraintLayout)
                    eid_constraintLayout.visibility = View.GONE

                    val removeProfile: TextView = findViewById(R.id.remove_profile)
                    removeProfile.visibility = View.GONE
                    hideLoading()
                } else if (model != null && model == 3) {
                    val removeProfile: TextView = findViewById(R.id.remove_profile)
                    removeProfile.visibility = View.VISIBLE
                    loginViewModel.getSlotEidStr()
                }

            } else {
                hideLoading()
            }
        })

        BluetoothRtlManager.getInstance()?.eSimProfileListItemLiveData?.observe(this,
            Observer<ESimProfileListItem> {
                // Only profiles with class_2 other than "0" count. For example, [A(class_2 "0"),
                // B(class_2 "1", state "1"), C(class_2 "1", state "0")] filters to [B, C], so C's
                // ICCID is stored and its state "0" sets isNeedEnable and isExitProfile.
                if ((it?.result?.data?.filter { item -> item.class_2 != "0" }?.size ?: 0) > 0) {
                    val lastICCID = it?.result?.data?.filter { item -> item.class_2 != "0" }?.last()?.ICCID
                    PrefUtils.put("ICCID", lastICCID)

                    // The same filtered list is rebuilt on each of these lines, and its last
                    // element is always the one used.
                    var status = it?.result?.data?.filter { item -> item.class_2 != "0" }?.last()?.state ?: "-1"
                    if (status == "1") {
                        isExitProfile = true
                    } else {
                        isNeedEnable = true
                        isExitProfile = true
                    }
                } else {
                    isExitProfile = false
                }
            })

        // The ICCID is stored before the class_2 check, even for a class_2 "0" profile. If result
        // is null, class_2 reads as null, which differs from "0", so state falls back to "-1" and
        // isNeedEnable becomes true.
        BluetoothRtlManager.getInstance()?.eSimProfileItemLiveData?.observe(this, Observer<ESimProfileItem> {
            val lastICCID = it?.result?.ICCID
            PrefUtils.put("ICCID", lastICCID)
            if (it?.result?.class_2 != "0") {
                val status = it?.result?.state ?: "-1"
                if (status == "1") {
                    isExitProfile = true
                } else {
                    isNeedEnable = true
                    isExitProfile = true
                }
            } else {
                isExitProfile = false
            }
        })

        BluetoothRtlManager.getInstance()?.eSimProfileErrorLiveData?.observe(this, Observer<ProfileInfoErrorItem> {
            // Only this exact error text clears isExitProfile; any other error leaves both flags
            // untouched.
            if(it?.result == "No profile info") {
                isExitProfile = false
            }

        })

        BluetoothRtlManager.getInstance()?.eSimProfileHttpProxyCmdLiveData?.observe(this,
            Observer {
                // Messages without the HttpProxyCmd text are ignored. A value of "done" or "fail"
                // ends the exchange, and anything else is kept in requestHttpStr for the hand-off
                // below.
                if (it != null && it.contains("HttpProxyCmd")) {
                    val ec20Cmd = JsonUtils.getString(it, "HttpProxyCmd")
                    // The direct branch runs only when a profile exists, no proxied request was
                    // seen, and isNeedEnable is false; every other combination goes to
                    // NetworkAvailableActivity.
                    if (ec20Cmd.equals("done") || ec20Cmd.equals("fail")) {// we are done
                        // 判断isNeedEnable
                        if (isExitProfile && requestHttpStr.isNullOrEmpty() && !isNeedEnable) {
                            if (isNeedEnable) {
                                requestFlag="REMOVE_eSIM_PROFILE"
                                BluetoothRtlManager.getInstance()
                                    ?.write(
                                        "REMOVE_eSIM_PROFILE",
                                        BluetoothApiUtils.disEnableESimProfile("4", PrefUtils.get("ICCID", "")),
                                        this@SimInfoCopy1Activity
                                    )
                            }else if (!isNeedEnable){
                                // Sends the disable command with argument "3" and the stored
                                // ICCID; the flag lets handleNotification follow up with the
                                // remove step once the device answers "done".
                                requestFlag= "DIS_ENABLE_eSIM_PROFILE";
                                BluetoothRtlManager.getInstance()
                                    ?.write(
                                        "DIS_ENABLE_eSIM_PROFILE",
                                        BluetoothApiUtils.disEnableESimProfile("3", PrefUtils.get("ICCID", "")),
                                        this@SimInfoCopy1Activity
                                    )
                            }
                        } else {
                            // Passes the three flags so the next screen can continue, then closes
                            // this one.
                            startActivity<NetworkAvailableActivity>(
                                "isExitProfile" to isExitProfile,
                                "HttpReq" to requestHttpStr ,
                                "isNeedEnable" to isNeedEnable
                            )
                            finish()
                        }
                    } else {
                        requestHttpStr = it
                    }
                }
            })

        // DIS_ENABLE_eSIM_PROFILE  notification
        BluetoothRtlManager.getInstance()?.disEnableHandleNotification?.observe(this, Observer<String> {
            val url = JsonUtils.getJSONObject(
                it,
                "HttpReq",
                null
            )?.getJSONObject("Request-Line")?.getString("Request-URI")
            val localName = JsonUtils.getJSONObject(
                it,
                "HttpReq",
                null
            )?.getJSONObject("Header")?.getString("Host")
            val params = JsonUtils.getJSONObject(
                it,
                "HttpReq",
                null
            )?.getJSONObject("Body")
            HttpRequest.okhttpPost("https://" + localName + url, params?.toString() ?: "", object : Callback {
                // OkHttp calls back on its own worker thread, so the dialog is posted to the UI
                // thread. Retry restarts the whole flow from GET_eSIM_PROFILE rather than
                // repeating this single request.
                override fun onFailure(call: Call, e: IOException) {
                    LogUtils.i(e.toString())
                    runOnUiThread {
                        DialogUtils.instance?.showTipDialog(this@SimInfoCopy1Activity,
                            getString(R.string.eSIM_remove_failed_title),
                            getString(R.string.eSIM_remove_failed_des),
                            getString(R.string.retry),
                            getString(R.string.cancel),
                            object : DialogImpl {
                                override fun positiveButton(di: DialogInterface, i: Int) {
                                    di.dismiss()
                                    showLoading()
                                    BluetoothRtlManager.getInstance()
                                        ?.write("GET_eSIM_PROFILE", BluetoothApiUtils.getESimProfileStr(), this@SimInfoCopy1Activity)
                                }

                                override fun negativeButton(dialog: DialogInterface, which: Int) {
                                }

                            })
                    }
                }

                // The body is read once, on the callback thread, and counts as success unless it
                // contains the exact text "status":"Failed"; a null body is treated as a failure.
                override fun onResponse(call: Call, response: Response) {
                    val res = response.body()?.string()
                    if (res != null && !res.contains("\"status\":\"Failed\"")) {
                        runOnUiThread {
                            LogUtils.i(res)
                            // Builds a JSON object whose HttpProxyCmd is "handleNotification" and
                            // sends it to the device in split writes as HANDLE_NOTIFICATION; the
                            // device's answer arrives through the handleNotification observer.
                            val payload = StringBuffer()
                            payload.append("{")
                            payload.append("\"HttpProxyCmd\":\"handleNotification\",")
                            payload.append("\"HttpResp\":\"")
                            payload.append("\"")
                            payload.append("}")
                            LogUtils.i(payload.toString())
                            BluetoothRtlManager.getInstance()
                                ?.writeSpilt(
                                    "HANDLE_NOTIFICATION",
                                    BluetoothApiUtils.handleNotification(payload.toString()),
                                    this@SimInfoCopy1Activity
                                )
                        }
                    } else {
                        runOnUiThread {
                            DialogUtils.instance?.showTipDialog(this@SimInfoCopy1Activity,
                                getString(R.string.eSIM_remove_failed_title),
                                getString(R.string.eSIM_remove_failed_des),
                                getString(R.string.retry),
                                getString(R.string.cancel),
                                object : DialogImpl {
                                    override fun positiveButton(di: DialogInterface, i: Int) {
                                        di.dismiss()
                                        showLoading()
                                        BluetoothRtlManager.getInstance()
                                            ?.write("GET_eSIM_PROFILE", BluetoothApiUtils.getESimProfileStr(), this@SimInfoCopy1Activity)
                                    }

                                    override fun negativeButton(dialog: DialogInterface, which: Int) {
                                    }

                                })
                        }
                    }

                }
            })

        })

        // Moves the removal through its steps. A "done" after the disable step writes the remove
        // command with "4" and the ICCID, and a "done" after the remove step ends the flow. Any
        // other status offers a retry from GET_eSIM_PROFILE.
        BluetoothRtlManager.getInstance()?.handleNotification?.observe(this, Observer<String> {
            LogUtils.i(it)
            val cmdstatus = JsonUtils.getString(
                it,
                "HttpProxyCmd"
            )
            LogUtils.i(cmdstatus)
            if (cmdstatus.equals("done")) {
                if (requestFlag.equals("DIS_ENABLE_eSIM_PROFILE")){
                    // The flag is changed before the write, so the next "done" is taken as the
                    // answer to the remove command.
                    requestFlag="REMOVE_eSIM_PROFILE"
                    BluetoothRtlManager.getInstance()
                        ?.write("REMOVE_eSIM_PROFILE", BluetoothApiUtils.removeESimProfile("4", PrefUtils.get("ICCID", "")), this@SimInfoCopy1Activity)
                }else if(requestFlag.equals("REMOVE_eSIM_PROFILE")){
                    LogUtils.i("success")
                    hideLoading()
                    //SUCCESS
                    resetLiveData()
                    // Every activity in the app stack is closed, so the success screen is opened
                    // on a cleared stack.
                    AppManager.getAppManager().finishAllActivity()
                    startActivity<ESimRemoveSuccessActivity>()
                    finish()
                }
            } else {
                // LiveData observers already run on the main thread, so runOnUiThread runs this
                // block right away.
                runOnUiThread {
                    DialogUtils.instance?.showTipDialog(this,
                        getString(R.string.eSIM_remove_failed_title),
                        getString(R.string.eSIM_remove_failed_des),
                        getString(R.string.retry),
                        getString(R.string.cancel),
                        object : DialogImpl {
                            override fun positiveButton(di: DialogInterface, i: Int) {
                                di.dismiss()
                                showLoading()
                                BluetoothRtlManager.getInstance()
                                    ?.write("GET_eSIM_PROFILE", BluetoothApiUtils.getESimProfileStr(), this@SimInfoCopy1Activity)

                            }

                            override fun negativeButton(dialog: DialogInterface, which: Int) {
                            }

                        })
                }
            }
        })

        // Same HTTP forwarding as the disable notification, but for the remove step; it also logs
        // the assembled URL and body, and a failure offers the same full retry.
        BluetoothRtlManager.getInstance()?.removeHandleNotification?.observe(this, Observer<String> {
            val url = JsonUtils.getJSONObject(
                it,
                "HttpReq",
                null
            )?.getJSONObject("Request-Line")?.getString("Request-URI")
            val localName = JsonUtils.getJSONObject(
                it,
                "HttpReq",
                null
            )?.getJSONObject("Header")?.getString("Host")
            LogUtils.i("https://" + localName + url)
            val params = JsonUtils.getJSONObject(
                it,
                "HttpReq",
                null
            )?.getJSONObject("Body")
            LogUtils.i("Body")
            LogUtils.i(params?.toString())
            HttpRequest.okhttpPost("https://" + localName + url, params?.toString() ?: "", object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LogUtils.i(e.toString())
                    runOnUiThread {
                        DialogUtils.instance?.showTipDialog(this@SimInfoCopy1Activity,
                            getString(R.string.eSIM_remove_failed_title),
                            getString(R.string.eSIM_remove_failed_des),
                            getString(R.string.retry),
                            getString(R.string.cancel),
                            object : DialogImpl {
                                override fun positiveButton(di: DialogInterface, i: Int) {
                                    di.dismiss()
                                    showLoading()
                                    BluetoothRtlManager.getInstance()
                                        ?.write("GET_eSIM_PROFILE", BluetoothApiUtils.getESimProfileStr(), this@SimInfoCopy1Activity)
                                }

                                override fun negativeButton(dialog: DialogInterface, which: Int) {
                                }

                            })
                    }

                }

                override fun onResponse(call: Call, response: Response) {
                    val res = response.body()?.string()
                    // Success uses the same rule as the disable path: a non-null body without the
                    // "status":"Failed" text.
                    if (res != null && !res.contains("\"status\":\"Failed\"")) {
                        runOnUiThread {
                            LogUtils.i(res)
                            val payload = StringBuffer()
                            payload.append("{")
                            payload.append("\"HttpProxyCmd\":\"handleNotification\",")
                            payload.append("\"HttpResp\":\"")
                            payload.append("\"")
                            payload.append("}")
                            LogUtils.i(payload.toString())
                            BluetoothRtlManager.getInstance()
                                ?.writeSpilt(
                                    "HANDLE_NOTIFICATION",
                                    BluetoothApiUtils.handleNotification(payload.toString()),
                                    this@SimInfoCopy1Activity
                                )
                        }
                    } else {
                        runOnUiThread {
                            DialogUtils.instance?.showTipDialog(this@SimInfoCopy1Activity,
                                getString(R.string.eSIM_remove_failed_title),
                                getString(R.string.eSIM_remove_failed_des),
                                getString(R.string.retry),
                                getString(R.string.cancel),
                                object : DialogImpl {
                                    override fun positiveButton(di: DialogInterface, i: Int) {
                                        di.dismiss()
                                        showLoading()
                                        BluetoothRtlManager.getInstance()
                                            ?.write("GET_eSIM_PROFILE", BluetoothApiUtils.getESimProfileStr(), this@SimInfoCopy1Activity)
                                    }

                                    override fun negativeButton(dialog: DialogInterface, which: Int) {
                                    }

                                })
                        }

                    }
                }
            })

        })

        // Loading is hidden whatever arrives; the EID row is shown and eid stored only for a
        // non-empty value, so an empty reply keeps the row as it was.
        loginViewModel.eidItemLiveData.observe(this, Observer {
            hideLoading()
            if (!TextUtils.isEmpty(it?.result?.eid)) {
                val eid_constraintLayout: ConstraintLayout = findViewById(R.id.eid_constraintLayout)
                eid_constraintLayout.visibility = View.VISIBLE
                eid = it?.result?.eid
            }
        })

        // The reply is only logged when its status is ok; loading is hidden in every case.
        BluetoothRtlManager.getInstance()?.removeProfileItemLiveData?.observe(this, Observer {
            hideLoading()
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                LogUtils.i(it.result)
            }
        })

        //Open the EID detail page
        findViewById<ConstraintLayout>(R.id.eid_constraintLayout).click {
            // The detail page reads a bundle stored under "bundle_result" holding the title "EID"
            // and the current eid, which may still be null.
            val dataInput = Bundle()
            dataInput.clear()
            dataInput.putString("title", "EID")
            dataInput.putString("result", eid)
            startActivity<EidInfoResultActivity>("bundle_result" to dataInput)
        }
        // Removal first makes sure a Bluetooth connection exists; the confirm dialog appears only
        // in onConnectSuccess.
        findViewById<TextView>(R.id.remove_profile).click {
            //check blue
            BluetoothRtlManager.getInstance()?.scanBlue(this@SimInfoCopy1Activity, object : BluetoothInterface {
                override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                    OduApplication.needShowOduNotFound = true
                    DialogUtils.instance?.showTipDialog(this@SimInfoCopy1Activity,
                        getString(R.string.remove_this_eSIM),
                        getString(R.string.remove_this_eSIM_des),
                        getString(R.string.remove),
                        getString(R.string.cancel), object : DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                                // Network reachability is checked by a DNS lookup whose result
                                // arrives in a callback. Only when it succeeds are loading shown
                                // and the profile request written; otherwise the user is asked to
                                // connect.
                                NetWorkUtils.isNetWorkAvailableOfDNS("www.baidu.com") {
                                    if (it) {
                                        showLoading()
                                        BluetoothRtlManager.getInstance()?.write("GET_eSIM_PROFILE", BluetoothApiUtils.getESimProfileStr(), this@SimInfoCopy1Activity)
                                    } else {
                                        DialogUtils.instance?.showTipDialog(this@SimInfoCopy1Activity, getString(R.string.please_connected_to_network), getString(R.string.please_connected_to_network_des), getString(R.string.OK), null, object : DialogImpl {
                                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                                dialog.dismiss()
                                            }

                                            override fun negativeButton(dialog: DialogInterface, which: Int) {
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

                // A failed connection leaves this screen for the unable-to-connect page.
                override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                    startActivity<BlueUnableToConnectActivity>()
                    finish()
                }

                // Disconnects are ignored here, so a drop in the middle of a removal raises no
                // message from this screen.
                override fun onDisConnected(
                    isActiveDisConnected: Boolean,
                    bleDevice: BleDevice?,
                    gatt: BluetoothGatt?,
                    status: Int
                ) {

                }

            })
        }


        // Runs after all observers are registered so no reply is missed.
        getNetData()
    }

    /**
     * The loading indicator shown here is hidden by the LTE status observer for models 2 and 3 or
     * for a non-ok status, and for model 3 by the EID observer.
     */
    private fun getNetData() {
        showLoading()
        //Get device information
        loginViewModel.getLteStatusStr()

    }

    /**
     * The toolbar's navigation icon simply closes the activity.
     */
    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    /**
     * True shows Ready. False shows Error and also opens the no-internet dialog, so each non-ready
     * status reply adds another dialog.
     */
    private fun updateSimStatus(status: Boolean) {
        if (status) {
            findViewById<TextView>(R.id.txt_sim_status).setText(R.string.ready)
        } else {
            findViewById<TextView>(R.id.txt_sim_status).text = getString(R.string.error)
            val title = resources.getString(R.string.no_internet_title)
            showDialog(title, resources.getString(R.string.no_internet_msg))
        }
    }


    /**
     * Each call overwrites the shared builder's title, message and button before showing a new
     * dialog. Only a title containing "disrupt" sends the user to LoginActivity with isReconnect
     * false; any other title just dismisses.
     */
    fun showDialog(title: String, msg: String?) {
        Log.i("dialog", "show dialog")
        builder!!.setMessage(msg)
            .setTitle(title)
            .setPositiveButton(getString(R.string.OK)) { dialog, which ->
                if (title.contains("disrupt")) {
                    startActivity<LoginActivity>("isReconnect" to false)
                }
                dialog.dismiss()
            }.show()
    }

    /**
     * Posts the task to the UI thread, for callers that hold a reference to this activity.
     */
    fun runOnMainThread(task: Runnable) {
        runOnUiThread(task)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Replaces 11 LiveData fields on the BluetoothRtlManager singleton with new empty instances;
     * observers bound to the old instances no longer get updates. The LoginViewModel's own
     * LiveData are not reset here.
     */
    private fun resetLiveData() {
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
