/*
 * Lets the user edit a band-steering Wi-Fi network's name, password and security mode, starting
 * from the values in DataManager.bandSteeringItem, and sends them through
 * LoginViewModel.setBandSteering after a confirmation dialog. init loads the stored values into
 * the fields before attaching the text watchers, so that initial setText calls do not trigger
 * validation. Each edit runs judgeModify, which enables the save button when anything differs from
 * the stored values; the field validators then run and may disable it again. When the view model
 * reports success or the Wi-Fi main error, a 110-second countdown is shown, and when it ends the
 * manual rejoin screen opens with the new SSID and password.
 */
package com.evderel.ct_android.page.dashboard.tab_wifi

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.View
import android.widget.AdapterView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.page.rejoin_wifi.RejoinBandSteeringManuallyWifiSsidCodeActivity
import com.evderel.ct_android.utils.DataManager
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.evderel.ct_android.widget.EditWifiProgressBar
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import com.nx.kv.commonextensions.gone
import com.nx.kv.commonextensions.show

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.activity_edit_band_steering_layout.*

import org.jetbrains.anko.startActivity

class EditBandSteeringWifiActivity : BaseActivity() {
    /**
     * Stays null until initCountDownProgressBar creates it, so the observers reach it through safe
     * calls.
     */
    private var countDownProgressBar: EditWifiProgressBar? = null
    /**
     * Snapshot of the stored SSID, password and security code, each taken as an empty string when
     * missing; judgeModify compares the current values against these to decide whether anything
     * changed.
     */
    private var originTSsid = ""
    private var originTPwd = ""
    private var originTSec = ""
    /**
     * Written only by judgeModify, then read when saving and when launching the rejoin screen;
     * they stay empty until judgeModify first runs.
     */
    var currentTSsid = ""
    var currentTPwd = ""
    private var currentTSec = ""

    /**
     * initData must run before initEditListener: the watchers are added afterwards, so filling the
     * fields from stored data does not mark them as edited or show errors.
     */
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        initClick()
        initData()
        initEditListener()
        initCountDownProgressBar()
    }

    private fun initClick() {
        t_password_eye_c.click {
            val method: TransformationMethod =
                t_password.transformationMethod
            // Compares against the singleton instances, so a transformation method that is neither
            // of them leaves the field and the icon unchanged.
            if (method == PasswordTransformationMethod.getInstance()) {
                t_password_eye.setBackgroundResource(R.mipmap.ic_visibility_off)
                t_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else if (method == HideReturnsTransformationMethod.getInstance()) {
                t_password_eye.setBackgroundResource(R.mipmap.ic_visibility)
                t_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_band_steering_layout
    }

    private fun initData() {
        originTSsid = DataManager.bandSteeringItem?.result?.ssid ?: ""
        originTPwd = DataManager.bandSteeringItem?.result?.wpa_PSK ?: ""
        originTSec = DataManager.bandSteeringItem?.result?.secu_mode ?: ""
        t_network_name.setText(DataManager.bandSteeringItem?.result?.ssid)
        t_password.setText(DataManager.bandSteeringItem?.result?.wpa_PSK)
        // secu_mode codes map to the spinner entries (see judgeModify)
        when (DataManager.bandSteeringItem?.result?.secu_mode) {
            "0" -> {
                // Spinner positions must match judgeModify's labels (0 None, 1 OWE, 2 WPA2-AES, 3
                // WPA3-AES, 4 WPA2-AES/WPA3-AES) for the round trip to hold; None and OWE hide the
                // password. An unknown code leaves the spinner and the password visibility as they
                // are.
                t_spinner_type.setSelection(0)
                t_password_tv.gone()
                t_password_cl.gone()
            }
            "9" -> {
                t_spinner_type.setSelection(1)
                t_password_tv.gone()
                t_password_cl.gone()
            }
            "2" -> {
                t_spinner_type.setSelection(2)
                t_password_tv.show()
                t_password_cl.show()
            }
            "8" -> {
                t_spinner_type.setSelection(3)
                t_password_tv.show()
                t_password_cl.show()
            }
            "10" -> {
                t_spinner_type.setSelection(4)
                t_password_tv.show()
                t_password_cl.show()
            }
        }

        // Error state doubles as a validity flag: each validator checks whether the other field's
        // isErrorEnabled is set before letting the save button stay on.
        t_network_name_til.isErrorEnabled = false
        t_password_til.isErrorEnabled = false
    }

    private fun initToolbar() {
        toolbar.setNavigationOnClickListener {
            // The save button's enabled state acts as the unsaved-changes flag, so with no
            // changes, or with invalid input, back leaves without asking.
            if (!btn_save.isEnabled) {
                finish()
            } else {
                DialogUtils.getInstance()?.showTipDialog(
                    this,
                    "Discard changes?",
                    "Are you sure you want to discard the change?",
                    "Discard",
                    "Keep editing",
                    object : DialogImpl {
                        override fun positiveButton(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                            finish()
                        }

                        override fun negativeButton(dialog: DialogInterface, which: Int) {
                        }
                    })
            }

        }
        btn_save.setOnClickListener {
            LogUtils.i("btn_save")
            // Saving only opens a confirmation dialog; the request is sent from its positive
            // button.
            showRebootDialog()

        }
    }

    private fun showRebootDialog() {
        DialogUtils.getInstance()?.showTipDialog(
            this,
            getString(R.string.edit_wifi_save_dialog_title),
            getString(R.string.edit_wifi_save_dialog_des),
            getString(R.string.edit_wifi_save_dialog_confirm),
            getString(R.string.edit_wifi_save_dialog_cancel),
            object : DialogImpl {
                override fun positiveButton(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    showLoading()
                    // Enable flag and cipher are passed through unchanged from the stored item,
                    // while SSID, security code and password are the values captured by the last
                    // judgeModify call.
                    loginViewModel.setBandSteering(
                        DataManager.bandSteeringItem?.result?.enable ?: "",
                        currentTSsid,
                        currentTSec,
                        DataManager.bandSteeringItem?.result?.wpa_cipher ?: "",
                        currentTPwd
                    )
                }

                override fun negativeButton(dialog: DialogInterface, which: Int) {
                }
            })
    }

    override fun dataObserver() {
        // A failure without a built-in dialog hides the spinner and shows a general dialog; no
        // countdown starts and the activity stays open.
        loginViewModel.errorModelItemNoDialogLiveData.observe(this, Observer {
            hideLoading()
            DialogUtils.getInstance()
                ?.showGeneralDialog(this@EditBandSteeringWifiActivity,
                    getString(R.string.creating_wifi_dialog_title),
                    getString(R.string.creating_wifi_dialog_des),
                    getString(R.string.OK)) { p0, p1 ->
                }
        })

        // Any token check result closes the screen; countDownTimer's onFinish is what requests
        // that check.
        loginViewModel.judgeTokenItemLiveData.observe(this, Observer {
            finish()
        })

        // Success starts the 110000 ms (110 s) reboot countdown.
        loginViewModel.baseBandSteeringModelItem.observe(this, Observer {
            hideLoading()
            countDownProgressBar?.setMsg("WiFi rebooting...")
            countDownProgressBar?.setTimer(110000)
            countDownProgressBar?.show()
        })

        // This error is handled exactly like success: the same 110-second countdown is shown.
        loginViewModel.wifiMainErrorModelItemLiveData.observe(this, Observer {
            hideLoading()
            countDownProgressBar?.setMsg("WiFi rebooting...")
            countDownProgressBar?.setTimer(110000)
            countDownProgressBar?.show()
        })
    }

    private fun initCountDownProgressBar() {
        if (countDownProgressBar == null) {
            // When the countdown ends, the work is posted to the UI thread; it then opens the
            // rejoin screen with the edited SSID and password under tg_ssid and tg_password and
            // closes this one.
            countDownProgressBar = object : EditWifiProgressBar(getContext()) {
                override fun countdownfinish() {
                    LogUtils.i("onFinish")
                    runOnUiThread {
                        startActivity<RejoinBandSteeringManuallyWifiSsidCodeActivity>(
                            Pair("tg_ssid", currentTSsid),
                            Pair("tg_password", currentTPwd)
                        )
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Runs for timePeriod milliseconds, logging once per second, then asks the view model to check
     * the token; the result reaches the judgeTokenItemLiveData observer, which finishes the
     * activity.
     */
    private fun countDownTimer(timePeriod: Int) {
        val timer = object : CountDownTimer(timePeriod.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                LogUtils.i("millisUntilFinished" + millisUntilFinished)
            }

            override fun onFinish() {
                LogUtils.i("onFinish")
                loginViewModel.judgeTokenNoDialog()
            }
        }
        timer.start()
    }

    private fun initEditListener() {
        if(t_network_name!=null) {
            t_network_name.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                    LogUtils.i("beforeTextChanged")
                }

                override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    LogUtils.i("onTextChanged")
                }

                // judgeModify runs first and may enable save; the checks below can then turn it
                // off. Example: stored SSID "Home", typed "Home/": judgeModify enables save, then
                // the "/" rule disables it and shows the error.
                override fun afterTextChanged(p0: Editable?) {
                    LogUtils.i("afterTextChanged")
                    judgeModify()
                    val input = p0.toString()
                    t_network_name_til.isErrorEnabled = true

                    if (input.isEmpty()) {
                        btn_save.isEnabled = false
                        t_network_name_til.error = "Must be 1-32 characters"
                    } else if (!TextUtils.isEmpty(input) && (input.startsWith(" ") || input.endsWith(" "))) {
                        btn_save.isEnabled = false
                        t_network_name_til.error = "Cannot start or end with space"
                    } else if (input.contains("/") || input.contains(">") || input.contains(
                            "<"
                        )
                    ) {
                        btn_save.isEnabled = false
                        t_network_name_til.error =
                            "Cannot contain any of the following characters: / > <"
                    } else {
                        // Even a valid name cannot override an invalid password: save stays off
                        // while the password field is in its error state.
                        if (t_password_til.isErrorEnabled) {
                            btn_save.isEnabled = false
                        }
                        t_network_name_til.isErrorEnabled = false
                        t_network_name_til.error = ""
                    }
                }
            })
        }

        t_spinner_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {

                // judgeModify recomputes the security code from the new label. An existing name
                // error then keeps save off.
                judgeModify()
                if (t_network_name_til.isErrorEnabled) {
                    btn_save.isEnabled = false
                }
                when (p2) {
                    0 -> {
                        t_password_tv.gone()
                        t_password_cl.gone()
                    }
                    1 -> {
                        t_password_tv.gone()
                        t_password_cl.gone()
                    }
                    else -> {
                        t_password_tv.show()
                        t_password_cl.show()
                        val pwd = t_password.text.toString()
                        if (pwd.length < 8 || pwd.startsWith(" ") || pwd.endsWith(" ")) {
                            btn_save.isEnabled = false
                        }
                    }
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {}
        }

        if(t_password!=null) {
            t_password.addTextChangedListener(object : TextWatcher {
                // Same order as the name watcher: judgeModify may enable save, then an input such
                // as "abc1234" (7 characters) fails the length rule and disables it.
                override fun afterTextChanged(p0: Editable?) {
                    judgeModify()
                    val input = p0.toString()
                    t_password_til.isErrorEnabled = true
                    if (input.length < 8) {
                        btn_save.isEnabled = false
                        t_password_til.error = "Must be 8-63 characters"
                    } else if (!TextUtils.isEmpty(input) && (input.startsWith(" ") || input.endsWith(" "))) {
                        btn_save.isEnabled = false
                        t_password_til.error = "Cannot start or end with space"
                    } else {
                        // A valid password still leaves save off while the name field is flagged
                        // as invalid.
                        if (t_network_name_til.isErrorEnabled) {
                            btn_save.isEnabled = false
                        }
                        t_password_til.isErrorEnabled = false
                    }


                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

            })
        }
    }


    /**
     * Reads all three fields, maps the spinner label to its security code, and returns true if any
     * value differs from the stored snapshot. The result is also written to the save button, so
     * going back to the original values turns it off again. Example: stored secu_mode "2" and
     * "WPA3-AES" picked gives "8", which makes the status true. Callers must run validation after
     * this call, because it can re-enable save for invalid input.
     */
    fun judgeModify(): Boolean {
        currentTSsid = t_network_name.text.toString()
        currentTPwd = t_password.text.toString()

        // A label outside these five leaves currentTSec at its previous value, which starts as an
        // empty string.
        when (t_spinner_type.selectedItem.toString()) {
            "None" -> {
                currentTSec = "0"
            }
            "OWE" -> {
                currentTSec = "9"
            }
            "WPA2-AES" -> {
                currentTSec = "2"
            }
            "WPA3-AES" -> {
                currentTSec = "8"
            }
            "WPA2-AES/WPA3-AES" -> {
                currentTSec = "10"
            }

        }

        var status = false


        if (currentTSsid != originTSsid) {
            status = true
            LogUtils.i("currentTSsid" + currentTSsid);
            LogUtils.i("originTSsid" + originTSsid);
        }

        if (currentTPwd != originTPwd) {
            status = true
            // Only the fact of a password change is logged, never its value.
            LogUtils.i("currentTPwd changed");
            LogUtils.i("originTPwd differs");
        }

        if (currentTSec != originTSec) {
            status = true
            LogUtils.i("currentTSec" + currentTSec);
            LogUtils.i("originTSec" + originTSec);
        }

        btn_save.isEnabled = status

        return status
    }

    /**
     * Created on first access without synchronization, so it must only be touched from the main
     * thread. setView hands this activity to the view model.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            setView(this@EditBandSteeringWifiActivity)
        }
    }
}
