/*
 * Shows a cellular-network menu whose rows open detail screens only when the reported SIM state
 * allows it. A tap on the SIM switch row asks LoginViewModel for the LTE status, and dataObserver
 * handles the reply: it caches the item, saves the remaining PIN and PUK counts, maps sim_status
 * to simErrorStatus and a switch state, and turns features on or off. Each row handler then reads
 * simErrorStatus and the SIM_STATUS preference. An error state shows a tip dialog, "4" shows the
 * unlock dialog, and any other value starts the target screen. clickPosition tells the observer
 * whether the reply came from a switch tap.
 */
package com.evderel.ct_android.page.dashboard.device_information

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.LteStatusItem
import com.evderel.ct_android.page.device_information.DeviceInfoActivity
import com.evderel.ct_android.page.internet_information.InternetInfoActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.page.network_settings.NetworkSettingsActivity
import com.evderel.ct_android.page.pin.DbEnterPinActivity
import com.evderel.ct_android.page.rsrp.RadioDataActivity
import com.evderel.ct_android.page.simInfo.SimInfoActivity
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import com.nx.kv.commonutils.PrefUtils

import kotlinx.android.synthetic.main.activity_cellular_network_layout.*
import org.jetbrains.anko.startActivity

class DeviceInformationActivity : BaseActivity() {

    /**
     * Last LTE status reply whose status was ok. The radio data row reads its tech_status, and
     * gets an empty string while this is still null.
     */
    private var lteStatusItem : LteStatusItem?=null
    /**
     * Request code for both launches of DbEnterPinActivity: from the observer after a switch tap,
     * and from the unlock button of showSimBlockDialog.
     */
    val REQUEST_CODE = 111
    /**
     * SIM state text set by dataObserver: "" when usable, "SIM Card Locked", "No SIM", "SIM Error"
     * or "Invalid SIM". It starts as null, and TextUtils.equals(null, "No SIM") is false, so
     * before any reply every row handler treats the SIM as usable and goes on to the SIM_STATUS
     * check.
     */
    private var simErrorStatus : String?=null
    /**
     * Set to 1 by a tap on the switch row so that the next ok reply opens the PIN flow. The
     * observer sets it back to 0 only on the ok path, so a non-ok reply or a caught exception
     * leaves it at 1.
     */
    private var clickPosition: Int = 0
    /**
     * Created on first use without synchronization, so it must only be touched from the main
     * thread. setView links the view model to this activity before any request is made.
     */
    private val loginViewModel: LoginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            setView(this@DeviceInformationActivity)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cellular_network_layout
    }

    /**
     * The toolbar and click listeners are set up here, while the LiveData observer is added in the
     * dataObserver override.
     */
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        initClick()
    }

    /**
     * Routes the switch row to a status request and the other rows to their screens. The SIM state
     * is checked first, then the SIM_STATUS preference, where "4" always leads to
     * showSimBlockDialog(false) instead of the target screen.
     */
    private fun initClick() {
        // The switch row only records the tap and sends the request; the decision about the PIN
        // screen waits for the reply in dataObserver.
        layout_switch.setOnClickListener {
            clickPosition = 1
            showLoading()
            loginViewModel.getLteStatusStr()
        }
        // The internet and SIM rows pick their error dialog from the MODEL preference: 3 (stored
        // value, default 1) shows the eSIM notice, and any other value shows the check-ODU-SIM
        // text. "SIM Card Locked" is not one of the three error strings, so a locked SIM reaches
        // the SIM_STATUS check.
        layout_internet.click{
            if(!TextUtils.equals(simErrorStatus, "No SIM")
                && !TextUtils.equals(simErrorStatus, "SIM Error")
                && !TextUtils.equals(simErrorStatus, "Invalid SIM")){
                if(PrefUtils.get(
                        "SIM_STATUS",
                        "").equals("4")){
                    showSimBlockDialog(false)
                }else{
                    startActivity<InternetInfoActivity>()
                }
            }else{
                // A stored value of 3 shows the eSIM notice. A missing preference gives the
                // default 1, which leads to the check-SIM dialog.
                var model = PrefUtils.get("MODEL",1)
                if(model!=null&&model==3){
                    DialogUtils.getInstance()?.showTipDialog(context,getString(R.string.eSIM_working_title),
                        getString(R.string.eSIM_working_des), getString(R.string.OK),null,object :
                            DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }
                            override fun negativeButton(dialog: DialogInterface, which: Int) {}

                        })
                }else{
                    DialogUtils.getInstance()?.showTipDialog(context,getString(R.string.Check_ODU_SIM_card),
                        getString(R.string.Check_ODU_SIM_card_des), getString(R.string.OK),null,object :
                            DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }
                            override fun negativeButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }
                        })
                }
            }

        }
        // Same checks as the internet row, but a usable SIM opens SimInfoActivity.
        layout_sim.click{
            if(!TextUtils.equals(simErrorStatus, "No SIM")
                && !TextUtils.equals(simErrorStatus, "SIM Error")
                && !TextUtils.equals(simErrorStatus, "Invalid SIM")){
                if(PrefUtils.get(
                        "SIM_STATUS",
                        "").equals("4")){
                    showSimBlockDialog(false)
                }else{
                    startActivity<SimInfoActivity>()
                }
            }else{
                var model = PrefUtils.get("MODEL",1)
                if(model!=null&&model==3){
                    DialogUtils.getInstance()?.showTipDialog(context,getString(R.string.eSIM_working_title),
                        getString(R.string.eSIM_working_des), getString(R.string.OK),null,object :
                            DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }
                            override fun negativeButton(dialog: DialogInterface, which: Int) {}

                        })
                }else{
                    DialogUtils.getInstance()?.showTipDialog(context,getString(R.string.Check_ODU_SIM_card),
                        getString(R.string.Check_ODU_SIM_card_des), getString(R.string.OK),null,object :
                            DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }
                            override fun negativeButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }
                        })
                }
            }
            }
        // Unlike the internet and SIM rows, the device, radio data and network settings rows show
        // the check-ODU-SIM dialog for every error state, whatever the MODEL preference is.
        layout_device.click{
            if(TextUtils.equals(simErrorStatus, "No SIM")
                || TextUtils.equals(simErrorStatus, "SIM Error")
                || TextUtils.equals(simErrorStatus, "Invalid SIM")){
                DialogUtils.getInstance()?.showTipDialog(context,getString(R.string.Check_ODU_SIM_card),
                getString(R.string.Check_ODU_SIM_card_des), getString(R.string.OK),null,object :
                DialogImpl {
                override fun positiveButton(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                }
                override fun negativeButton(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                }

            })
            }else{
                if(PrefUtils.get(
                        "SIM_STATUS",
                        "").equals("4")){
                    showSimBlockDialog(false)
                }else{
                    startActivity<DeviceInfoActivity>()
                }

            }

            }
        // After the same checks, passes the cached tech_status as the "tech_status" extra, for
        // example "LTE", or "" when no ok reply has come in yet.
        layout_radio_data.click{
            if(TextUtils.equals(simErrorStatus, "No SIM")
                || TextUtils.equals(simErrorStatus, "SIM Error")
                || TextUtils.equals(simErrorStatus, "Invalid SIM")){
                DialogUtils.getInstance()?.showTipDialog(context,getString(R.string.Check_ODU_SIM_card),
                getString(R.string.Check_ODU_SIM_card_des), getString(R.string.OK),null,object :
                DialogImpl {
                override fun positiveButton(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                }
                override fun negativeButton(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                }

            })
            }else{
                if(PrefUtils.get(
                        "SIM_STATUS",
                        "").equals("4")){
                    showSimBlockDialog(false)
                }else{
                    startActivity<RadioDataActivity>("tech_status"
                            to (lteStatusItem?.result?.tech_status ?: ""))

                }

            }

            }
        // Same error and blocked checks as the device row, then opens NetworkSettingsActivity.
        layout_network_settings.click{
            if(TextUtils.equals(simErrorStatus, "No SIM")
                || TextUtils.equals(simErrorStatus, "SIM Error")
                || TextUtils.equals(simErrorStatus, "Invalid SIM")){
                DialogUtils.getInstance()?.showTipDialog(context,getString(R.string.Check_ODU_SIM_card),
                getString(R.string.Check_ODU_SIM_card_des), getString(R.string.OK),null,object :
                DialogImpl {
                override fun positiveButton(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                }
                override fun negativeButton(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                }

            })
            }else{
                if(PrefUtils.get(
                        "SIM_STATUS",
                        "").equals("4")){
                    showSimBlockDialog(false)
                }else{
                    startActivity<NetworkSettingsActivity>()
                }

            }
        }
    }

    /**
     * Handles each LTE status reply, and hides the loading indicator first in every case. Reading
     * fields inside the try means an exception from the reply is only logged, and the rest of the
     * handling for that reply is skipped.
     */
    override fun dataObserver() {
        loginViewModel.lteStatusItemLiveData?.observe(this, Observer {
            hideLoading()
            try{
                if(TextUtils.equals(it.status,getString(R.string.ok))) {
                    // The counts are saved only when both differ from "-1". If either is "-1", the
                    // earlier stored values stay, and showSimBlockDialog reads those.
                    if(!TextUtils.equals(it.result.pin,"-1")&&!TextUtils.equals(it.result.puk,"-1")){
                        PrefUtils.put("COUNT_REMAIN_PIN",it.result.pin)
                        PrefUtils.put("COUNT_REMAIN_PUK",it.result.puk)
                    }
                    lteStatusItem =it
                    var is4G = it.result.tech_status=="LTE"
                    var is5G = it.result.tech_status?.contains("5") ?: false
                    when(it.result.signal_level){
                        "1"->{

                        }
                        "2"->{

                        }
                        "3"->{

                        }
                        "4"->{

                        }
                        "5"->{

                        }
                        "NULL"->{

                        }

                    }

                    // Enabling comes before the sim_status mapping so that the locked ("3") and
                    // blocked ("4") cases can disable features again for this reply.
                    featureEnable()
                    // Maps the code to simErrorStatus, the text checked on a switch tap, and the
                    // switch state. For example, "2" gives "" and on, "5" gives "No SIM" and
                    // "null", which leaves the switch untouched. An unmatched code such as "9"
                    // keeps the old simErrorStatus, turns the switch off, and leaves txtSimStatus
                    // as the raw "9".
                    var isSimStatus = it.result.sim_status
                    var isNetworkStatus = it.result.tech_status
                    var txtSimStatus:String? = isSimStatus
                    var status:String? = "off"
                    when(isSimStatus){
                        "1"->{
                            simErrorStatus=""
                        }
                        "2"->{
                            simErrorStatus=""
                            status="on"
                        }
                        "3"->{
                            simErrorStatus="SIM Card Locked"
                            featureDisable("locked")
                            txtSimStatus="SIM Card Locked"
                            status="on"
                        }
                        "4"->{
                            simErrorStatus="SIM Card Locked"
                            featureDisable("block")
                            txtSimStatus="SIM Card Locked"
                            status="on"
                        }
                        "5"->{
                            simErrorStatus="No SIM"
                            txtSimStatus="No SIM"
                            status="null"
                        }
                        "6"->{
                            simErrorStatus="SIM Error"
                            status="null"
                            txtSimStatus="SIM Error"
                        }
                        "7"->{
                            simErrorStatus="Invalid SIM"
                            status="null"
                            txtSimStatus="Invalid SIM"
                        }
                        "8"->{
                            simErrorStatus=""
                        }
                    }
                    updateSimSwitch(status)
                    // With tech_status "No Service" and sim_status "1", both the mobile info and
                    // the offline views are hidden.
                    if(isNetworkStatus == "No Service" && it.result.sim_status == "1"){
                        mobile_info.visibility= View.GONE
                        layout_offline.visibility= View.GONE
                    }
                    // Only a reply that follows a switch tap goes on to a dialog or the PIN
                    // screen; other replies only update state.
                    if(clickPosition==1){
                        if(TextUtils.equals(txtSimStatus,"No SIM")
                            || TextUtils.equals(txtSimStatus,"SIM Error")
                            || TextUtils.equals(txtSimStatus,"Invalid SIM")){
                            var model = PrefUtils.get("MODEL",1)
                                if(model!=null&&model==3){
                                DialogUtils.getInstance()?.showTipDialog(context,getString(R.string.eSIM_working_title),
                                    getString(R.string.eSIM_working_des), getString(R.string.OK),null,object :
                                        DialogImpl {
                                        override fun positiveButton(dialog: DialogInterface, which: Int) {
                                            dialog.dismiss()
                                        }
                                        override fun negativeButton(dialog: DialogInterface, which: Int) {}

                                    })
                            }else{
                                // The message is the fixed check-SIM-card description.
                                DialogUtils.getInstance()?.showTipDialog(context,getString(R.string.Check_ODU_SIM_card),
                                    getString(R.string.Check_ODU_SIM_card_des), getString(R.string.OK),null,object :
                                        DialogImpl {
                                        override fun positiveButton(dialog: DialogInterface, which: Int) {
                                            dialog.dismiss()
                                        }
                                        override fun negativeButton(dialog: DialogInterface, which: Int) {
                                            dialog.dismiss()
                                        }
                                    })
                            }
                        }else{
                            // The blocked check reads the stored SIM_STATUS preference, not the
                            // sim_status of this reply.
                            if(PrefUtils.get(
                                    "SIM_STATUS",
                                    "").equals("4")){
                                showSimBlockDialog(true)
                            }else{
                                // The switch's current checked state goes along as "isCheck", and
                                // "isClickLock" is true because this path starts from the switch.
                                var intent = Intent(this, DbEnterPinActivity::class.java)
                                intent.putExtra("isCheck", findViewById<Switch>(R.id.sim_switch).isChecked)
                                intent.putExtra("isClickLock",true)
                                startActivityForResult(intent,REQUEST_CODE)
                            }

                        }
                    }
                    clickPosition=0
                }else{
                    hideLoading()
                }
            }catch (e:Exception){
                LogUtils.i(e.message)
            }

        })
    }

    override fun onResume() {
        super.onResume()
    }
    private fun initToolbar() {
       findViewById<Toolbar>(R.id.toolbar)?.let{
            it.setNavigationOnClickListener{finish()}
        }
    }
    /**
     * Requests a fresh status with clickPosition set to 0, so the reply updates state and views
     * without opening the PIN flow.
     */
    private fun getNetData() {
        showLoading()
        clickPosition=0
        loginViewModel.getLteStatusStr()
    }

    /**
     * A missing or "0" stored PUK count shows the PUK-exhausted notice, which has only OK. Any
     * other count, such as "10", shows the locked dialog, where Unlock opens DbEnterPinActivity
     * for a result with the current switch state and the isClickLock flag passed in.
     */
    private fun showSimBlockDialog(isClickLock:Boolean) {
        if(TextUtils.equals(PrefUtils.get("COUNT_REMAIN_PUK","0"), "0")){
            DialogUtils.getInstance()?.showTipDialog(context,getString(R.string.PUK_exhausted),
                getString(R.string.PUK_exhausted_des), getString(R.string.OK),null,object :
                    DialogImpl {
                    override fun positiveButton(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                    }
                    override fun negativeButton(dialog: DialogInterface, which: Int) {}

                })
        }else{
            DialogUtils.getInstance()?.showTipDialog(context,getString(R.string.SIM_is_Locked),
                getString(R.string.sim_block_msg), getString(R.string.unlock),getString(R.string.cancel),object :
                    DialogImpl {
                    override fun positiveButton(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        if(isClickLock){
                            var intent = Intent(this@DeviceInformationActivity, DbEnterPinActivity::class.java)
                            intent.putExtra("isCheck", findViewById<Switch>(R.id.sim_switch).isChecked)
                            intent.putExtra("isClickLock",isClickLock)
                            startActivityForResult(intent,REQUEST_CODE)
                        }else{
                            var intent = Intent(this@DeviceInformationActivity, DbEnterPinActivity::class.java)
                            intent.putExtra("isCheck", findViewById<Switch>(R.id.sim_switch).isChecked)
                            intent.putExtra("isClickLock",isClickLock)
                            startActivityForResult(intent,REQUEST_CODE)
                        }
                    }
                    override fun negativeButton(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                    }

                })
        }

    }
    /**
     * Only "on" and "off" change the switch. Any other value, including "null" and null, keeps its
     * current checked state.
     */
    private fun updateSimSwitch(status:String?) {
        if(status=="on"){
            findViewById<Switch>(R.id.sim_switch).setChecked(true)
        }
        if(status=="off"){
            findViewById<Switch>(R.id.sim_switch).setChecked(false)
        }
    }
    /**
     * Enables the switch and four of the rows; the network settings row is not touched here.
     */
    private fun featureEnable() {
        findViewById<Switch>(R.id.sim_switch).setEnabled(true)
        findViewById<ConstraintLayout>(R.id.layout_internet).setEnabled(true)
        findViewById<ConstraintLayout>(R.id.layout_sim).setEnabled(true)
        findViewById<ConstraintLayout>(R.id.layout_device).setEnabled(true)
        findViewById<ConstraintLayout>(R.id.layout_radio_data).setEnabled(true)
    }

    /**
     * In the error states, a tap on the dashboard layout shows the same MODEL-dependent dialog as
     * the internet and SIM rows. Otherwise the tap does nothing. Each call replaces the earlier
     * listener.
     */
    private fun dashboardOnClickListener(status:String)  {
        findViewById<ConstraintLayout>(R.id.layout_dashboard).setOnClickListener{
            if(TextUtils.equals(simErrorStatus, "No SIM")
                || TextUtils.equals(simErrorStatus, "SIM Error")
                || TextUtils.equals(simErrorStatus, "Invalid SIM")){
                var model = PrefUtils.get("MODEL",1)
                if(model!=null&&model==3){
                    DialogUtils.getInstance()?.showTipDialog(context,getString(R.string.eSIM_working_title),
                        getString(R.string.eSIM_working_des), getString(R.string.OK),null,object :
                            DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }
                            override fun negativeButton(dialog: DialogInterface, which: Int) {}

                        })
                }else{
                    DialogUtils.getInstance()?.showTipDialog(context,getString(R.string.Check_ODU_SIM_card),
                        getString(R.string.Check_ODU_SIM_card_des), getString(R.string.OK),null,object :
                            DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }
                            override fun negativeButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }
                        })
                }
            }

        }
    }
    /**
     * Called for the locked and blocked codes. It logs the reason, disables these views, and
     * installs the dashboard tap handler.
     */
    private fun featureDisable(status:String)  {
        Log.i("Dashboard-TAG","A - featureDisable :"+status)
        findViewById<Toolbar>(R.id.tool_bar)?.let{it.setEnabled(false)}
        findViewById<ConstraintLayout>(R.id.view_up).setEnabled(false)
        findViewById<ConstraintLayout>(R.id.layout_throughput).setEnabled(false)
        dashboardOnClickListener(status)
    }
}
