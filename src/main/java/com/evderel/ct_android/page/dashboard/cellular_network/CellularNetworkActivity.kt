/*
 * Shows a cellular dashboard that loads LTE status through LoginViewModel and decides, from the
 * SIM state in each response, whether the menu rows and the SIM switch open detail screens or show
 * dialogs instead. init wires the toolbar and row clicks, then getNetData shows loading and
 * requests the status. The observer registered in dataObserver handles every response: it stores
 * PIN/PUK counts in PrefUtils, caches the item, maps sim_status to the switch state and
 * simErrorStatus, and enables or disables views. Row taps read simErrorStatus and the stored
 * SIM_STATUS preference. A switch tap refetches status with clickPosition set to 1, so the
 * observer then opens DbEnterPinActivity or a dialog, and onActivityResult flips the switch when
 * that screen returns RESULT_OK.
 */
package com.evderel.ct_android.page.dashboard.cellular_network

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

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

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.activity_cellular_network_layout.*

import org.jetbrains.anko.startActivity

class CellularNetworkActivity : BaseActivity() {
    /**
     * Request code shared by every DbEnterPinActivity launch; onActivityResult acts only on
     * results carrying this value.
     */
    val REQUEST_CODE = 111
    /**
     * Set to 1 by a switch tap so the observer treats the next OK response as a lock/unlock
     * request; getNetData and each OK response set it back to 0.
     */
    private var clickPosition = 0
    /**
     * Last OK status response, null until one arrives; while null the radio data row passes an
     * empty tech_status.
     */
    private var lteStatusItem: LteStatusItem? = null
    /**
     * Null until an OK response maps sim_status; only the values "No SIM", "SIM Error" and
     * "Invalid SIM" make the rows show a dialog. Statuses 3 and 4 store "SIM Card Locked", which
     * is not one of those, and a sim_status outside 1 to 8 leaves the previous value.
     */
    private var simErrorStatus: String? = null

    /**
     * Built on first use with no locking, so it must only be touched from the main thread; the
     * view model is handed this activity through setView before any request is made.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            setView(this@CellularNetworkActivity)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cellular_network_layout
    }

    /**
     * Clicks are wired before the first request, so a row tapped during loading still sees
     * simErrorStatus as null and takes the navigation path.
     */
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        initClick()
        getNetData()
    }

    private fun initClick() {
        // The flag must be set before the request; the observer only runs the lock/unlock branch
        // when it reads 1.
        layout_switch.setOnClickListener {
            clickPosition = 1
            showLoading()
            loginViewModel.getLteStatusStr()
        }

        // Example: simErrorStatus "No SIM" with MODEL 3 shows the eSIM dialog, and with MODEL
        // unset (default 1) the Check_ODU_SIM_card dialog; otherwise SIM_STATUS "4" shows the
        // block dialog, and any other value opens InternetInfoActivity.
        layout_internet.click {
            if (TextUtils.equals(simErrorStatus, "No SIM") || TextUtils.equals(simErrorStatus, "SIM Error") || TextUtils.equals(simErrorStatus, "Invalid SIM")) {
                // An unset MODEL reads as 1, which leads to the ODU SIM dialog rather than the
                // eSIM one.
                val modelType: Int? = PrefUtils.get("MODEL", 1)
                if (modelType != null && modelType == 3) {
                    // Only an OK button is passed (negative text null), and the negative callback
                    // leaves the dialog open.
                    DialogUtils.getInstance()?.showTipDialog(
                        context, getString(R.string.eSIM_working_title), getString(R.string.eSIM_working_des),
                        getString(R.string.OK), null, object : DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }

                            override fun negativeButton(dialog: DialogInterface, which: Int) {

                            }

                        })
                } else {
                    DialogUtils.getInstance()?.showTipDialog(
                        context,
                        getString(R.string.Check_ODU_SIM_card),
                        getString(R.string.Check_ODU_SIM_card_des),
                        getString(R.string.OK),
                        null,
                        object : DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }

                            override fun negativeButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }

                        })

                }
            } else {
                // SIM_STATUS is read from preferences, not from the cached response; an unset
                // value reads as "" and navigation goes ahead.
                val simStatus: String? = PrefUtils.get("SIM_STATUS", "")
                if (simStatus == "4") { //block
                    showSimBlockDialog(false)
                } else {
                    startActivity<InternetInfoActivity>()
                }
            }
        }

        // Same checks as the internet row, ending in SimInfoActivity.
        layout_sim.click {
            if (TextUtils.equals(simErrorStatus, "No SIM") || TextUtils.equals(simErrorStatus, "SIM Error") || TextUtils.equals(simErrorStatus, "Invalid SIM")) {
                val modelType: Int? = PrefUtils.get("MODEL", 1)
                if (modelType != null && modelType == 3) {
                    DialogUtils.getInstance()?.showTipDialog(
                        context, getString(R.string.eSIM_working_title), getString(R.string.eSIM_working_des),
                        getString(R.string.OK), null, object : DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }

                            override fun negativeButton(dialog: DialogInterface, which: Int) {

                            }

                        })
                } else {
                    DialogUtils.getInstance()?.showTipDialog(
                        context,
                        getString(R.string.Check_ODU_SIM_card),
                        getString(R.string.Check_ODU_SIM_card_des),
                        getString(R.string.OK),
                        null,
                        object : DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }

                            override fun negativeButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }

                        })

                }
            } else {
                val simStatus: String? = PrefUtils.get("SIM_STATUS", "")

                if (simStatus == "4") {
                    showSimBlockDialog(false)
                } else {
                    startActivity<SimInfoActivity>()
                }
            }
        }

        // Unlike the internet and SIM rows, there is no MODEL check here: any of the three SIM
        // errors shows the ODU SIM dialog.
        layout_device.click {
            if (TextUtils.equals(simErrorStatus, "No SIM") || TextUtils.equals(simErrorStatus, "SIM Error") || TextUtils.equals(simErrorStatus, "Invalid SIM")) {
                DialogUtils.getInstance()?.showTipDialog(
                    context,
                    getString(R.string.Check_ODU_SIM_card),
                    getString(R.string.Check_ODU_SIM_card_des),
                    getString(R.string.OK),
                    null,
                    object : DialogImpl {
                        override fun positiveButton(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                        }

                        override fun negativeButton(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                        }

                    })

            } else {
                val simStatus: String? = PrefUtils.get("SIM_STATUS", "")

                if (simStatus == "4") {
                    showSimBlockDialog(false)
                } else {
                    startActivity<DeviceInfoActivity>()
                }
            }
        }

        // Same gating as the device row; the target screen also receives the current technology
        // status.
        layout_radio_data.click {
            if (TextUtils.equals(simErrorStatus, "No SIM") || TextUtils.equals(simErrorStatus, "SIM Error") || TextUtils.equals(simErrorStatus, "Invalid SIM")) {

                DialogUtils.getInstance()?.showTipDialog(
                    context,
                    getString(R.string.Check_ODU_SIM_card),
                    getString(R.string.Check_ODU_SIM_card_des),
                    getString(R.string.OK),
                    null,
                    object : DialogImpl {
                        override fun positiveButton(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                        }

                        override fun negativeButton(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                        }

                    })

            } else {
                val simStatus: String? = PrefUtils.get("SIM_STATUS", "")
                if (simStatus == "4") {
                    showSimBlockDialog(false)
                } else {
                    // Falls back to "" when no OK response has been cached yet or its tech_status
                    // is null.
                    startActivity<RadioDataActivity>(
                        "tech_status" to (lteStatusItem?.result?.tech_status ?: "")
                    )
                }
            }
        }

        // Same gating as the device row, ending in NetworkSettingsActivity.
        layout_network_settings.click {
            if(TextUtils.equals(simErrorStatus, "No SIM") || TextUtils.equals(simErrorStatus, "SIM Error") || TextUtils.equals(simErrorStatus, "Invalid SIM")) {
                DialogUtils.getInstance()?.showTipDialog(
                    context,
                    getString(R.string.Check_ODU_SIM_card),
                    getString(R.string.Check_ODU_SIM_card_des),
                    getString(R.string.OK),
                    null,
                    object : DialogImpl {
                        override fun positiveButton(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                        }

                        override fun negativeButton(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                        }

                    })
            } else {
                val simStatus: String? = PrefUtils.get("SIM_STATUS", "")
                if (simStatus == "4") {

                    showSimBlockDialog(false)
                } else {
                    startActivity<NetworkSettingsActivity>()
                }
            }
        }
    }

    override fun dataObserver() {
        // Loading is hidden first, so the spinner clears whether or not the response's status
        // equals the localized R.string.ok text.
        loginViewModel.lteStatusItemLiveData?.observe(this, Observer<LteStatusItem> { lteStatusItem ->
            hideLoading()
            // Any exception while handling a response is caught and only its message logged, so
            // the remaining steps for that response are skipped.
            try {
                if (TextUtils.equals(lteStatusItem.status, getString(R.string.ok))) {

                    // Counts are stored only when neither is "-1"; e.g. pin "3" and puk "10" are
                    // both saved, while pin "-1" keeps both earlier values. showSimBlockDialog
                    // later reads COUNT_REMAIN_PUK.
                    if (!TextUtils.equals(lteStatusItem.result.pin, "-1") && !TextUtils.equals(
                            lteStatusItem.result.puk,
                            "-1"
                        )
                    ) {
                        PrefUtils.put("COUNT_REMAIN_PIN", lteStatusItem.result.pin)
                        PrefUtils.put("COUNT_REMAIN_PUK", lteStatusItem.result.puk)
                    }

                    // Cached so the radio data row can pass its tech_status later.
                    this.lteStatusItem = lteStatusItem
					lteStatusItem.result.tech_status
					lteStatusItem.result.tech_status == "LTE"
					val signalLevelStr = lteStatusItem.result.tech_status?.contains("5") == true

                    when (lteStatusItem.result.signal_level) {
                        "1" -> {

                        }
                        "2" -> {

                        }
                        "3" -> {

                        }
                        "4" -> {

                        }
                        "5" -> {

                        }
                        "NULL" -> {

                        }
                    }
                    // Runs before the sim_status mapping, so statuses 3 and 4 disable the toolbar,
                    // view_up and throughput views again right after this enables them; every
                    // other status leaves them enabled.
                    featureEnable()

                        // simStatusStr starts as the raw code and is replaced by readable text
                        // only for statuses 3 to 7.
                        val simStatus = lteStatusItem.result.sim_status
                        val techStatus = lteStatusItem.result.tech_status
                        var switchStatus = "off"
                        var simStatusStr = simStatus
                        // switchStatus becomes "on" for 2, 3 and 4, "null" for 5, 6 and 7, and
                        // stays "off" for 1, 8 and any unlisted value. Example: "6" gives "null"
                        // (switch untouched), simStatusStr and simErrorStatus "SIM Error".
                        when (simStatus) {

                            "1" -> {
                                simErrorStatus = ""
                            }
                            "2" -> {
                                switchStatus = "on"
                                simErrorStatus = ""
                            }
                            "3" -> {
                                switchStatus = "on"
                                simStatusStr = "SIM Card Locked"
                                simErrorStatus = simStatusStr
                                featureDisable("locked")
                            }

							"4" -> { //block
                                switchStatus = "on"
                                simStatusStr = "SIM Card Locked"
                                simErrorStatus = simStatusStr
                                featureDisable("block")
                            }

                            "5" -> { //no sim
                                switchStatus = "null"
                                simStatusStr = "No SIM"
                                simErrorStatus = "No SIM"
                            }
							"6" -> { //sim error
                                switchStatus = "null"
                                simStatusStr = "SIM Error"
                                simErrorStatus = "SIM Error"
                            }

							"7" -> {
                                switchStatus = "null"
                                simStatusStr = "Invalid SIM"
                                simErrorStatus = "Invalid SIM"
                            }

							"8" -> {
                                simErrorStatus = ""
                            }
                        }
                        updateSimSwitch(switchStatus)


					// Only the pairing of "No Service" with sim status "1" hides these two views;
					// nothing in this screen makes them visible again.
					if (techStatus == "No Service" && simStatus == "1") {
                        mobile_info.visibility = View.GONE
                        layout_offline.visibility = View.GONE
                    }

                    // Runs only when this response answers a switch tap. The error check uses the
                    // freshly mapped simStatusStr, but the block check below reads the stored
                    // SIM_STATUS preference, not this response's sim_status.
                    if (clickPosition == 1) {

					    if (TextUtils.equals(simStatusStr, "No SIM") || TextUtils.equals(simStatusStr, "SIM Error") || TextUtils.equals(simStatusStr, "Invalid SIM")) {
						    val modelType: Int? = PrefUtils.get("MODEL", 1)
                            if (modelType != null && modelType == 3) {
                                DialogUtils.getInstance()?.showTipDialog(
                                    context, getString(R.string.eSIM_working_title), getString(R.string.eSIM_working_des),
                                    getString(R.string.OK), null, object : DialogImpl {
                                        override fun positiveButton(dialog: DialogInterface, which: Int) {
                                            dialog.dismiss()
                                        }

                                        override fun negativeButton(dialog: DialogInterface, which: Int) {

                                        }

                                    })
                            } else {
                                // The description is the SIM status worked out above, not a
                                // fixed string resource.
                                DialogUtils.getInstance()?.showTipDialog(
                                    context,
                                    getString(R.string.Check_ODU_SIM_card),
                                    simStatusStr,
                                    getString(R.string.OK),
                                    null,
                                    object : DialogImpl {
                                        override fun positiveButton(dialog: DialogInterface, which: Int) {
                                            dialog.dismiss()
                                        }

                                        override fun negativeButton(dialog: DialogInterface, which: Int) {
                                            dialog.dismiss()
                                        }

                                    })


                            }
					    } else {
						    // Both this branch and the block dialog's unlock button open
						    // DbEnterPinActivity with isClickLock true, so the PIN screen is told
						    // the request came from the switch.
						    val simStatus: String? = PrefUtils.get("SIM_STATUS", "")
						    if (simStatus == "4") { //block
                                showSimBlockDialog(true)
                            } else {
                                val intent = Intent(this, DbEnterPinActivity::class.java)
                                // The current checked state goes with the request;
                                // onActivityResult inverts it on success.
                                intent.putExtra("isCheck", sim_switch.isChecked)
                                intent.putExtra("isClickLock", true)
                                startActivityForResult(intent, REQUEST_CODE)
                            }
					    }

                    }
                    // Reset so a later refresh is not handled as another switch tap.
                    clickPosition = 0
                } else {
                    hideLoading()

                }

            } catch (e: Exception) {
                LogUtils.i(e.message)
            }
        })
    }

    override fun onResume() {
        super.onResume()


    }

    private fun initToolbar() {
        // Toolbar navigation simply finishes the activity.
        toolbar?.setNavigationOnClickListener { finish() }

    }

    /**
     * Resets clickPosition so the initial response is handled as a plain refresh, not a switch
     * tap.
     */
    private fun getNetData() {
        showLoading()
        clickPosition = 0
        loginViewModel.getLteStatusStr()
    }

    /**
     * Chooses between two dialogs by the stored PUK count: "0", or no stored value (default "0"),
     * shows the PUK-exhausted notice with only an OK button. Any other count shows an
     * unlock/cancel dialog.
     */
    private fun showSimBlockDialog(isClickLock: Boolean) {
        if (TextUtils.equals(PrefUtils.get("COUNT_REMAIN_PUK", "0"), "0")) {
            DialogUtils.getInstance()?.showTipDialog(
                context, getString(R.string.PUK_exhausted), getString(R.string.PUK_exhausted_des),
                getString(R.string.OK), null, object : DialogImpl {
                    override fun positiveButton(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                    }

                    override fun negativeButton(dialog: DialogInterface, which: Int) {

                    }

                })
        } else {
            DialogUtils.getInstance()?.showTipDialog(
                context, getString(R.string.SIM_is_Locked), getString(R.string.sim_block_msg),
                getString(R.string.unlock), getString(R.string.cancel), object : DialogImpl {
                    // Unlock opens DbEnterPinActivity; the two branches build the same intent,
                    // differing only in the isClickLock value passed in (true from the switch
                    // path, false from the rows).
                    override fun positiveButton(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        if (isClickLock) {
                            val intent = Intent(this@CellularNetworkActivity, DbEnterPinActivity::class.java)
                            intent.putExtra("isCheck", sim_switch.isChecked)
                            intent.putExtra("isClickLock", isClickLock)
                            startActivityForResult(intent, REQUEST_CODE)
                        } else {
                            val intent = Intent(this@CellularNetworkActivity, DbEnterPinActivity::class.java)
                            intent.putExtra("isCheck", sim_switch.isChecked)
                            intent.putExtra("isClickLock", isClickLock)
                            startActivityForResult(intent, REQUEST_CODE)
                        }
                    }

                    override fun negativeButton(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                    }

                })
        }
    }

    /**
     * Only "on" and "off" change the switch; any other value, such as "null" for missing or faulty
     * SIMs, keeps its current checked state.
     */
    private fun updateSimSwitch(status: String) {
        if (status == "on") {
            sim_switch.isChecked = true
        }
        if (status == "off") {
            sim_switch.isChecked = false
        }
    }

    /**
     * Re-enables everything featureDisable can turn off, plus the switch and the four rows, which
     * featureDisable never disables.
     */
    private fun featureEnable() {
        sim_switch.isEnabled = true

        layout_internet.isEnabled = true
        layout_sim.isEnabled = true
        layout_device.isEnabled = true
        layout_radio_data.isEnabled = true
        tool_bar?.isEnabled = true
        view_up.isEnabled = true
        layout_throughput.isEnabled = true
    }

    /**
     * Replaces any earlier layout_dashboard listener. The listener reads simErrorStatus when
     * tapped, not when installed, so it shows a dialog only while one of the three error strings
     * is set; otherwise a tap does nothing.
     */
    private fun dashboardOnClickListener(status:String) {
        layout_dashboard.setOnClickListener { view ->
            if(TextUtils.equals(simErrorStatus, "No SIM") || TextUtils.equals(simErrorStatus, "SIM Error") || TextUtils.equals(simErrorStatus, "Invalid SIM")) {
                val modelType: Int? = PrefUtils.get("MODEL", 1)
                if (modelType != null && modelType == 3) {
                    DialogUtils.getInstance()?.showTipDialog(
                        context, getString(R.string.eSIM_working_title), getString(R.string.eSIM_working_des),
                        getString(R.string.OK), null, object : DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }

                            override fun negativeButton(dialog: DialogInterface, which: Int) {

                            }

                        })
                } else {
                    DialogUtils.getInstance()?.showTipDialog(
                        context,
                        getString(R.string.Check_ODU_SIM_card),
                        getString(R.string.Check_ODU_SIM_card_des),
                        getString(R.string.OK),
                        null,
                        object : DialogImpl {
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
     * Called for sim statuses 3 ("locked") and 4 ("block"); it turns off only the toolbar, view_up
     * and throughput views, leaving the rows and switch enabled, and installs the dashboard
     * listener again each time.
     */
    private fun featureDisable(status:String) {

        Log.i("Dashboard-TAG", "A - featureDisable :" + status)
        tool_bar?.isEnabled = false
        view_up.isEnabled = false
        layout_throughput.isEnabled = false
        dashboardOnClickListener(status)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, and results other than RESULT_OK, leave the switch
        // unchanged.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                // The switch is inverted locally rather than refetched; e.g. checked before the
                // PIN screen becomes unchecked after RESULT_OK, until the next status response
                // sets it again.
                sim_switch.isChecked = !sim_switch.isChecked
            }
        }
    }
}
