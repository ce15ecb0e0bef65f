/*
 * Shows the SIM status and EID of a connected device and drives removal of its eSIM profile over
 * Bluetooth. Start-up asks the view model for LTE status and, for model 3, the EID. Observers on
 * the shared BluetoothRtlManager LiveData then record whether a profile exists and whether it is
 * disabled. When the device reports an HTTP proxy command as done or fail, the activity either
 * moves to NetworkAvailableActivity or sends disable and remove commands. HTTP requests issued by
 * the device are posted with OkHttp and relayed back, and requestFlag records which step is in
 * flight so the final notification can chain disable into remove and end on the success page.
 */
package com.evderel.ct_android.page.simInfo

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.blue.BluetoothApiUtils
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.eSim.NetworkAvailableActivity
import com.evderel.ct_android.page.login.LoginActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.utils.HttpRequest
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import com.nx.kv.commonutils.AppManager
import com.nx.kv.commonutils.PrefUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.jetbrains.anko.startActivity

/**
 * The LiveData objects observed here live on the manager singleton, not on this activity, so any
 * value they already hold is delivered as soon as observation starts; resetLiveData swaps in fresh
 * instances so later observers start without this flow's values.
 */
class SimInfoActivity : BaseActivity() {
    /**
     * Created on first use, and setView binds it to this activity. LazyThreadSafetyMode.NONE skips
     * locking, so it must only be touched from the main thread, as every use in this class is.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply { setView(this@SimInfoActivity) }
    }
    /**
     * Built in init; showDialog dereferences it with !!, so showDialog must not run before init.
     */
    private var builder: AlertDialog.Builder? = null
    /**
     * Filled only by the EID observer and only with a non-empty value; it stays null if the row is
     * tapped before an EID arrives, and that null is passed on as the result.
     */
    private var eid: String? = null

    /**
     * 是否存在 eSIM Profile
     */
    var isExitProfile = false
    /**
     * Set to true whenever the chosen profile's state is not "1"; no shown path sets it back to
     * false, so it holds for the rest of the activity's life.
     */
    var isNeedEnable = false
    var state:String ="-1"

    /**
     * Starts empty; set to DIS_ENABLE_eSIM_PROFILE or REMOVE_eSIM_PROFILE just before the matching
     * write, and read by the handleNotification observer to pick the next step.
     */
    var requestFlag = ""
    /**
     * Raw JSON of the last proxied HTTP request from the device. Once non-empty, a done or fail
     * result always leads to NetworkAvailableActivity, where it is passed as the HttpReq extra.
     */
    var requestHttpStr = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_sim_info
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        initClick()
        builder = AlertDialog.Builder(this)
        // Assigning flags replaces every paint flag, which also clears anti-aliasing; the next
        // line sets it back.
        findViewById<TextView>(R.id.remove_profile).paint.flags= Paint.UNDERLINE_TEXT_FLAG //下划线
        findViewById<TextView>(R.id.remove_profile).paint.isAntiAlias= true//抗锯齿
    }

    /**
     * Registers every observer first and calls getNetData last, so the LTE request goes out only
     * after all observers are attached.
     */
    override fun dataObserver() {
        //lte status
        loginViewModel.lteStatusItemLiveData?.observe(this) { lteItem ->
            if (TextUtils.equals(lteItem.status, getString(R.string.ok))) {
                // Remaining PIN and PUK attempt counts are stored in preferences under these keys
                // for other pages to read.
                PrefUtils.put("COUNT_REMAIN_PIN", lteItem.result.pin)
                PrefUtils.put("COUNT_REMAIN_PUK", lteItem.result.puk)
                val simStatus = lteItem.result.sim_status
                // Only sim_status "1" or "2" counts as ready; any other value, including null,
                // shows the error text and the no-internet dialog.
                updateSimStatus(simStatus == "1" || simStatus == "2")

                // MODEL defaults to 1. For 3 the EID is requested, and its observer hides the
                // loading. Any other value hides the loading here.
                val model= PrefUtils.get("MODEL", 1)
                when (model) {
                    2->{
                        // Model 2 hides both the EID row and the remove link, so no removal can be
                        // started from this page.
                        findViewById<ConstraintLayout>(R.id.eid_constraintLayout).visibility = View.GONE
                        findViewById<TextView>(R.id.remove_profile).visibility = View.GONE
                        hideLoading()
                    }
                    3 -> {
                        findViewById<TextView>(R.id.remove_profile).visibility = View.VISIBLE
                        // The loading stays visible here; the EID observer hides it when the
                        // answer arrives.
                        loginViewModel.getSlotEidStr()
                    }
                    else -> hideLoading()
                }
            } else {
                hideLoading()
            }
        }
        /**
         * 蓝牙start
         */
        /**
         * esim profile list
         */
        BluetoothRtlManager.getInstance()?.eSimProfileListItemLiveData?.observe(this) { item ->
            var list = item?.result?.data?.filter { data -> data.class_2 != "0" }
            // Entries whose class_2 is "0" are dropped. A null list or an empty remainder means no
            // profile. Example: entries with class_2 "0" and "1" leave one entry, and that entry's
            // state decides the flags.
            if( (list?.size?:0)>0 ){
                // Only the last remaining entry counts; its ICCID overwrites the stored one, which
                // the later disable and remove commands read.
                val iccid= list?.lastOrNull()?.ICCID
                PrefUtils.put("ICCID", iccid)
                val state= list?.lastOrNull()?.state?:"-1"

                // State "1" leaves isNeedEnable untouched; any other value, including the "-1"
                // used when state is missing, sets it.
                if(state == "1"){
                    isExitProfile = true
                }else{
                    isExitProfile =  true
                    isNeedEnable= true
                }
            }else{
                isExitProfile =  false
            }
        }
        /**
         * esim profile
         */
        BluetoothRtlManager.getInstance()?.eSimProfileItemLiveData?.observe(this) { item ->
            val iccid= item?.result?.ICCID
            PrefUtils.put("ICCID", iccid)
            // A null item or result also takes this branch, because a null class_2 is not equal to
            // "0"; only an explicit "0" clears isExitProfile.
            if(item?.result?.class_2 != "0"){//存在Profile
                val state= item?.result?.state?:"-1"

                if(state == "1"){
                    isExitProfile =  true
                }else{
                    isExitProfile =  true
                    isNeedEnable= true
                }
            }else{
                isExitProfile =  false
            }
        }
        /**
         * esim error
         */
        BluetoothRtlManager.getInstance()?.eSimProfileErrorLiveData?.observe(this) { item ->
            if(item?.result  == "No profile info"){
                isExitProfile =  false
            }
        }
        /**
         * esim enable and home
         */
        BluetoothRtlManager.getInstance()?.eSimProfileHttpProxyCmdLiveData?.observe(this) {
            // Messages without an HttpProxyCmd key are ignored, including a null value.
            if(it != null && it.contains("HttpProxyCmd")){
                val httpProxyCmd=JsonUtils.getString(it,"HttpProxyCmd")
                // Any HttpProxyCmd other than done or fail is taken as an HTTP request from the
                // device. It is kept in requestHttpStr and written back in packets under
                // HANDLE_NOTIFICATION_PROFILE. The handleNotificationProfile observer below
                // applies the same done/fail decision.
                if(httpProxyCmd != "done"&& httpProxyCmd != "fail"){//HTTP RESPONSE
                    requestHttpStr = it
                    LogUtils.i(it)
                    BluetoothRtlManager.getInstance()?.writeSpilt("HANDLE_NOTIFICATION_PROFILE",
                        BluetoothApiUtils.handleNotification(requestHttpStr), this@SimInfoActivity)
                }else{//做status
                    // Leave for NetworkAvailableActivity when there is no profile or a proxied HTTP
                    // response was relayed. Otherwise the existing profile is taken down: an
                    // enabled one is disabled first and removed afterwards, a disabled one removed.
                    if( !isExitProfile || requestHttpStr.isNotEmpty() ){//需要去判断，是否需要去做http request
                        //回到正常页面
                        val pair = arrayOf<Pair<String, Any>>(
                            "isExitProfile" to isExitProfile,
                            "HttpReq" to requestHttpStr,
                            "isNeedEnable" to isNeedEnable
                        )
                        // The three flags travel as extras, and finish removes this page from the
                        // back stack.
                        startActivity<NetworkAvailableActivity>(*pair)
                        finish()
                    }else{//先禁用，之后再删除
                        if(isNeedEnable){
                            // The flag is set before the write so the handleNotification observer
                            // knows which step the device is answering; the stored ICCID falls
                            // back to an empty string.
                            requestFlag= "REMOVE_eSIM_PROFILE"
                            //删除esim
                            BluetoothRtlManager.getInstance()?.write("REMOVE_eSIM_PROFILE",
                                BluetoothApiUtils.disEnableESimProfile("4",PrefUtils.get("ICCID","")),this)
                        }else{
                            requestFlag= "DIS_ENABLE_eSIM_PROFILE"
                            //禁用esim
                            BluetoothRtlManager.getInstance()?.write("DIS_ENABLE_eSIM_PROFILE",
                                BluetoothApiUtils.disEnableESimProfile("3",PrefUtils.get("ICCID","")),this)
                        }
                    }
                }
            }
        }

        /**
         * 分包一次整理
         */
        BluetoothRtlManager.getInstance()?.handleNotificationProfile?.observe(this) {
            LogUtils.i("DownloadingTAG",it)
            val httpProxyCmd=JsonUtils.getString(it,"HttpProxyCmd")
            LogUtils.i("DownloadingTAG",httpProxyCmd)
            // Only done or fail is acted on here; any other value is only logged.
            if(httpProxyCmd == "done"|| httpProxyCmd == "fail") {
                // Same decision as in the HttpProxyCmd observer: no profile, or a relayed HTTP
                // request, leads to NetworkAvailableActivity; otherwise the profile is taken down.
                if( !isExitProfile || requestHttpStr.isNotEmpty() ){//需要去判断，是否需要去做http request
                    //回到正常页面
                    val pair = arrayOf<Pair<String, Any>>(
                        "isExitProfile" to isExitProfile,
                        "HttpReq" to requestHttpStr,
                        "isNeedEnable" to isNeedEnable
                    )
                    startActivity<NetworkAvailableActivity>(*pair)
                    finish()
                }else{//先禁用，之后再删除
                    if(isNeedEnable){
                        requestFlag= "REMOVE_eSIM_PROFILE"
                        //删除esim
                        BluetoothRtlManager.getInstance()?.write("REMOVE_eSIM_PROFILE",
                            BluetoothApiUtils.disEnableESimProfile("4",PrefUtils.get("ICCID","")),this)
                    }else{
                        requestFlag= "DIS_ENABLE_eSIM_PROFILE"
                        //禁用esim
                        BluetoothRtlManager.getInstance()?.write("DIS_ENABLE_eSIM_PROFILE",
                            BluetoothApiUtils.disEnableESimProfile("3",PrefUtils.get("ICCID","")),this)
                    }
                }
            }
        }

        /**
         * 禁用结果回调完的业务
         */
        BluetoothRtlManager.getInstance()?.disEnableHandleNotification?.observe(this) {
            // optJSONObject yields null for a missing Request-Line or Header, but a present object
            // without the key makes org.json getString throw.
            val requestURL= JsonUtils.getJSONObject(it, "HttpReq", null)?.optJSONObject("Request-Line")?.getString("Request-URI")
            val host= JsonUtils.getJSONObject(it, "HttpReq", null)?.optJSONObject("Header")?.getString("Host")
            val body= JsonUtils.getJSONObject(it, "HttpReq", null)?.optJSONObject("Body")

            // The URL is built by concatenation, so a null host or path becomes the text "null". A
            // missing body is sent as an empty string. Results are moved to the main thread with
            // runOnMainThread before any UI or Bluetooth work.
            HttpRequest.okhttpPost("https://" + host + requestURL, body?.toString()?:"", object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LogUtils.i(e.toString())
                    runOnMainThread(Runnable {
                        DialogUtils.getInstance()?.showTipDialog(this@SimInfoActivity,
                            getString(R.string.eSIM_remove_failed_title),
                            getString(R.string.eSIM_remove_failed_des),
                            getString(R.string.retry), getString(R.string.cancel), object : DialogImpl {
                                override fun positiveButton(dialog: DialogInterface, which: Int) {
                                    dialog.dismiss()
                                    showLoading()
                                    // A retry restarts from reading the profile, so the profile
                                    // observers refresh isExitProfile and isNeedEnable before the
                                    // next attempt.
                                    BluetoothRtlManager.getInstance()?.write("GET_eSIM_PROFILE",
                                        BluetoothApiUtils.getESimProfileStr(), this@SimInfoActivity
                                    )
                                }
                                // Cancel leaves the dialog to its own handling and starts nothing;
                                // the page stays as it is.
                                override fun negativeButton(dialog: DialogInterface, which: Int) {
                                }
                            })
                    })
                }

                override fun onResponse(call: Call, response: Response) {
                    val result=response.body()?.string()
                    // Failure is found by a substring match on "status":"Failed"; a null body
                    // counts as failure too, and any other body counts as success.
                    if(result==null||result.contains("\"status\":\"Failed\"")){
                        runOnMainThread(Runnable {
                            DialogUtils.getInstance()?.showTipDialog(this@SimInfoActivity,
                                getString(R.string.eSIM_remove_failed_title),
                                getString(R.string.eSIM_remove_failed_des),
                                getString(R.string.retry), getString(R.string.cancel), object : DialogImpl {
                                    override fun positiveButton(dialog: DialogInterface,which: Int) {
                                        dialog.dismiss()
                                        showLoading()
                                        BluetoothRtlManager.getInstance()?.write("GET_eSIM_PROFILE",
                                            BluetoothApiUtils.getESimProfileStr(), this@SimInfoActivity
                                        )
                                    }

                                    override fun negativeButton(dialog: DialogInterface,which: Int) {
                                    }
                                })
                        })
                    }else{
                        runOnMainThread(Runnable {
                            LogUtils.i(result)
                            val  buffer =StringBuffer("")
                            // A fixed handleNotification command with an empty HttpResp is sent,
                            // not the server's body; the body is only logged.
                            buffer.append("{\"HttpProxyCmd\":\"handleNotification\",\"HttpResp\":\"\"}")
                            LogUtils.i(buffer.toString())
                            BluetoothRtlManager.getInstance()?.writeSpilt("HANDLE_NOTIFICATION", BluetoothApiUtils.handleNotification(buffer.toString()), this@SimInfoActivity)
                        })
                    }
                }

            })
        }
        /**
         * 禁用后最终点击返回的结果
         */
        BluetoothRtlManager.getInstance()?.handleNotification?.observe(this) {
            LogUtils.i(it)
            val httpProxyCmd=JsonUtils.getString(it,"HttpProxyCmd")
            LogUtils.i(httpProxyCmd)
            // Done advances the chain: after a disable, the remove command is sent and the flag
            // switches; after a remove, the flow ends in success. With requestFlag still empty,
            // done does nothing.
            if(httpProxyCmd == "done") {//HTTP RESPONSE
                if(requestFlag == "DIS_ENABLE_eSIM_PROFILE"){
                    requestFlag= "REMOVE_eSIM_PROFILE"
                    //删除esim
                    BluetoothRtlManager.getInstance()?.write("REMOVE_eSIM_PROFILE",
                        BluetoothApiUtils.removeESimProfile("4",PrefUtils.get("ICCID","")),this)
                }else if(requestFlag == "REMOVE_eSIM_PROFILE"){
                    LogUtils.i("success")
                    hideLoading()
                    // Clears the singleton's LiveData before leaving, so the next page that
                    // observes these fields does not receive this flow's last values.
                    resetLiveData()
                    PrefUtils.put("IS_DOWNLOAD", false)
                    // Every open activity is finished first, leaving the success page as the only
                    // screen.
                    AppManager.getAppManager().finishAllActivity()//关闭所有的页面并跳转到该页面
                    startActivity<ESimRemoveSuccessActivity>()
                    finish()
                }
            }else{//重试
                // Any value other than done, including fail or a missing key, hides the loading
                // and offers a retry that rereads the profile.
                runOnUiThread {
                    hideLoading()
                    DialogUtils.getInstance()?.showTipDialog(this, getString(R.string.eSIM_remove_failed_title),
                        getString(R.string.eSIM_remove_failed_des),
                        getString(R.string.retry), getString(R.string.cancel), object : DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                                showLoading()
                                BluetoothRtlManager.getInstance()?.write("GET_eSIM_PROFILE",
                                    BluetoothApiUtils.getESimProfileStr(), this@SimInfoActivity
                                )
                            }
                            override fun negativeButton(dialog: DialogInterface,which: Int) {
                            }
                        })
                }
            }
        }
        /**
         * 删除
         */
        BluetoothRtlManager.getInstance()?.removeHandleNotification?.observe(this) { value ->
            val requestURL=
                JsonUtils.getJSONObject(value, "HttpReq", null)?.getJSONObject("Request-Line")
                    ?.getString("Request-URI")
            val host= JsonUtils.getJSONObject(value, "HttpReq", null)
                ?.getJSONObject("Header")?.getString("Host")
            LogUtils.i("https://" + host + requestURL)
            val body =JsonUtils.getJSONObject(value, "HttpReq", null)?.getJSONObject("Body")
            LogUtils.i("Body")
            LogUtils.i(body?.toString())

            // Same post-and-relay handling as the disable observer: failure offers a retry, and
            // success writes the fixed handleNotification command.
            HttpRequest.okhttpPost("https://" + host + requestURL, body?.toString()?:"", object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LogUtils.i(e.toString())
                    runOnMainThread(Runnable {
                        DialogUtils.getInstance()?.showTipDialog(this@SimInfoActivity,
                            getString(R.string.eSIM_remove_failed_title),
                            getString(R.string.eSIM_remove_failed_des),
                            getString(R.string.retry), getString(R.string.cancel), object : DialogImpl {
                                override fun positiveButton(dialog: DialogInterface, which: Int) {
                                    dialog.dismiss()
                                    showLoading()
                                    BluetoothRtlManager.getInstance()?.write("GET_eSIM_PROFILE",
                                        BluetoothApiUtils.getESimProfileStr(), this@SimInfoActivity
                                    )
                                }
                                override fun negativeButton(dialog: DialogInterface, which: Int) {
                                }
                            })
                    })
                }

                override fun onResponse(call: Call, response: Response) {
                    val result=response.body()?.string()
                    if(result==null||result.contains("\"status\":\"Failed\"")){
                        runOnMainThread(Runnable {
                            DialogUtils.getInstance()?.showTipDialog(this@SimInfoActivity,
                                getString(R.string.eSIM_remove_failed_title),
                                getString(R.string.eSIM_remove_failed_des),
                                getString(R.string.retry), getString(R.string.cancel), object : DialogImpl {
                                    override fun positiveButton(dialog: DialogInterface,which: Int) {
                                        dialog.dismiss()
                                        showLoading()
                                        BluetoothRtlManager.getInstance()?.write("GET_eSIM_PROFILE",
                                            BluetoothApiUtils.getESimProfileStr(), this@SimInfoActivity
                                        )
                                    }

                                    override fun negativeButton(dialog: DialogInterface,which: Int) {
                                    }
                                })
                        })
                    }else{
                        runOnMainThread(Runnable {
                            LogUtils.i(result)
                            val  buffer =StringBuffer("")
                            buffer.append("{\"HttpProxyCmd\":\"handleNotification\",\"HttpResp\":\"\"}")
                            LogUtils.i(buffer.toString())
                            BluetoothRtlManager.getInstance()?.writeSpilt("HANDLE_NOTIFICATION", BluetoothApiUtils.handleNotification(buffer.toString()), this@SimInfoActivity)
                        })

                    }
                }

            })

        }
        /**
         * 蓝牙end
         */


        //eid
        loginViewModel.eidItemLiveData?.observe(this) { eidItem ->
            hideLoading()
            // The loading is hidden even when the EID is empty; the row is shown and eid stored
            // only for a non-empty value.
            if (!TextUtils.isEmpty(eidItem?.result?.eid)) {
                findViewById<ConstraintLayout>(R.id.eid_constraintLayout).visibility = View.VISIBLE
                eid = eidItem?.result?.eid
            }
        }
        /**
         * 删除 ESIM
         */
        BluetoothRtlManager.getInstance()?.removeProfileItemLiveData?.observe(this) { lteItem ->
            hideLoading()
            // An ok status is only logged; nothing else changes on this page.
            if (TextUtils.equals(lteItem.status, getString(R.string.ok))) {
                LogUtils.i(lteItem?.result)
            }
        }
        getNetData()
    }

    private fun getNetData() {
        // The loading is hidden by the LTE observer on a non-ok status or any model but 3, or by
        // the EID observer.
        showLoading()
        // Its answer arrives in the LTE status observer registered in dataObserver.
        loginViewModel.getLteStatusStr()
    }

    private fun initClick() {
        findViewById<ConstraintLayout>(R.id.eid_constraintLayout).click {
            val bundle = Bundle()
            bundle.clear()
            bundle.putString("title", "EID")
            // eid may still be null here, and putString stores that null as the result.
            bundle.putString("result", eid)
            val pair = arrayOf<Pair<String, Any?>>("bundle_result" to bundle)
            startActivity<EidInfoResultActivity>(*pair)
        }
        findViewById<TextView>(R.id.remove_profile).click {
            DialogUtils.getInstance()?.showTipDialog(this@SimInfoActivity,
                getString(R.string.remove_this_eSIM),
                getString(R.string.remove_this_eSIM_des),
                getString(R.string.remove), getString(R.string.cancel), object : DialogImpl {
                    override fun positiveButton(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        // The flag is passed as the string "0", not a number. Removal continues on
                        // CheckingProfileBluetoothActivity, and this page finishes.
                        val pair = arrayOf<Pair<String, Any?>>("isDownLoad" to "0")
                        this@SimInfoActivity.startActivity<CheckingProfileBluetoothActivity>(*pair)
                        this@SimInfoActivity.finish()
                    }

                    override fun negativeButton(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                    }
                })
        }
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                finish()
            }
        }
    }

    /**
     * Anything but ready also opens the no-internet dialog through showDialog.
     */
    private fun updateSimStatus(isConnected: Boolean) {
        if (isConnected) {
            findViewById<TextView>(R.id.txt_sim_status).setText(R.string.ready)
        } else {
            findViewById<TextView>(R.id.txt_sim_status).setText(getString(R.string.error))

            val title = resources.getString(R.string.no_internet_title)
            val msg = resources.getString(R.string.no_internet_msg)
            showDialog(title, msg)
        }
    }

    /**
     * The single builder is reused, so each call sets the message, title and button again. OK
     * opens LoginActivity with isReconnect false only when the title contains "disrupt".
     */
    fun showDialog(title: String, msg: String) {
        Log.i("dialog", "show dialog")
        builder!!.setMessage(msg)
            .setTitle(title)
            .setPositiveButton(getString(R.string.OK)){ dialog, _ ->
                if (title.contains("disrupt")){
                    startActivity<LoginActivity>("isReconnect" to false)
                }
                dialog.dismiss()}
            .show()
    }

    /**
     * Used by the OkHttp callbacks so dialogs and Bluetooth writes run on the main thread.
     */
    fun runOnMainThread(task: Runnable) {
        this.runOnUiThread(task)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    /**
     * Replaces twelve LiveData fields on the manager with empty instances. Observers still
     * attached to the old ones, this activity's included, receive nothing further.
     */
    private fun resetLiveData() {
        BluetoothRtlManager.getInstance()?.lteStatusItemLiveSimInfoData= MutableLiveData()
        BluetoothRtlManager.getInstance()?.apnSetApnItemSimInfoLiveData= MutableLiveData()
        BluetoothRtlManager.getInstance()?.eidItemLiveData= MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileItemLiveData= MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileListItemLiveData= MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileErrorLiveData= MutableLiveData()
        BluetoothRtlManager.getInstance()?.removeHandleNotification= MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileHttpProxyCmdLiveData= MutableLiveData()
        BluetoothRtlManager.getInstance()?.disEnableHandleNotification= MutableLiveData()
        BluetoothRtlManager.getInstance()?.handleNotification= MutableLiveData()
        BluetoothRtlManager.getInstance()?.handleNotificationProfile= MutableLiveData()
        BluetoothRtlManager.getInstance()?.removeProfileItemLiveData= MutableLiveData()
    }
}
