/*
 * Lets the user edit two guest Wi-Fi networks and saves only the settings that changed. initData
 * fills the screen from DataManager's ssid, password and security lists and records the loaded
 * values, and text watchers, spinner listeners and the switch keep the form in sync. On every
 * edit, judgeModify compares the form with those loaded values, builds three change lists and
 * enables Save only when something differs. The four field checks share their state through each
 * TextInputLayout's isErrorEnabled flag, which keeps Save disabled while any field is invalid.
 * Saving sends each non-empty change list through LoginViewModel and counts the replies before
 * verifying and closing.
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
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.WifiPwdResult
import com.evderel.ct_android.bean.WifiSecResult
import com.evderel.ct_android.bean.WifiSsidResult
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.page.rejoin_wifi.RejoinWifiManuallyWifiSsidCodeActivity
import com.evderel.ct_android.utils.DataManager
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.evderel.ct_android.widget.EditWifiProgressBar
import com.evderel.ct_android.widget.MySpinner
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.textfield.TextInputLayout
import com.nx.kv.commonextensions.click
import com.nx.kv.commonextensions.gone
import com.nx.kv.commonextensions.show

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.startActivity

class EditGuestWifiActivity : BaseActivity() {
    /**
     * Values loaded for entries whose ifname is ath11, which feed the t_ fields; judgeModify
     * compares the form against them.
     */
    private var originTSsid: String? = ""
    private var originTPwd: String? = ""
    private var originTSec: String? = ""
    /**
     * Values loaded for entries whose ifname is ath01, which feed the f_ fields.
     */
    private var originFSsid: String? = ""
    private var originFPwd: String? = ""
    // Set while one name field re-runs the other's check, so the two checks do not call each other in turn.
    private var recheckingName = false

    /** Runs the name check of [nameId] again when its layout [tilId] shows an error. */
    private fun recheckName(tilId: Int, nameId: Int) {
        // Example: editing the 2.4G name calls recheckName for the 5G field, and setText there
        // runs the 5G watcher. That watcher calls recheckName for the 2.4G field, which returns
        // here because the flag is set, so the chain stops after one round.
        if (recheckingName || !findViewById<TextInputLayout>(tilId).isErrorEnabled) return
        recheckingName = true
        val name = findViewById<EditText>(nameId)
        // Setting the field to its own text fires its TextWatcher, so its checks run again against
        // the other field's new value without changing what the user typed.
        name.setText(name.text.toString())
        recheckingName = false
    }
    /**
     * Security code loaded for the ath01 entry. It uses the same codes that judgeModify produces
     * from the spinner labels.
     */
    private var originFSec: String? = ""

    /**
     * Names and passwords of the ath1 and ath0 entries. These four values are never shown or sent,
     * and the two ssid values only block a guest name that reuses one of them.
     */
    private var originMTSsid: String? = ""
    private var originMTPwd: String? = ""
    private var originMFSsid: String? = ""
    private var originMFPwd: String? = ""

    /**
     * Form values that judgeModify refreshes on every edit; the rejoin screen opened after the
     * reboot countdown receives these values.
     */
    var currentTSsid: String = ""
    var currentTPwd: String = ""
    /**
     * Security code from the spinner label. When no label matches in judgeModify, it keeps its
     * previous value, starting with the empty string.
     */
    private var currentTSec: String = ""
    var currentFSsid: String = ""
    var currentFPwd: String = ""
    private var currentFSec: String = ""

    /**
     * Enable state loaded from the ssid entries. A difference between this and the switch counts
     * as a change even if nothing else was edited.
     */
    var isChecked: Boolean = false
    /**
     * Change lists that hold only the entries that differ from what was loaded. judgeModify
     * rebuilds them, getNetData sends them, and the token observer writes them back into
     * DataManager.
     */
    var wifiSsidResult: WifiSsidResult? = null
    var wifiPwdResult: WifiPwdResult? = null
    var wifiSecResult: WifiSecResult? = null

    /**
     * initIndex counts replies received and requestSize counts requests sent; the 2-second wait
     * starts when they become equal.
     */
    var initIndex: Int = 0
    var requestSize: Int = 0

    /**
     * Created on first use without synchronization. setView binds the view model to this screen
     * before any observe or put call uses it.
     */
    private val loginViewModel: LoginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            setView(this@EditGuestWifiActivity)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_wifi_guest_layout
    }

    /**
     * initData runs before the listeners are attached. Filling the fields and the switch with
     * loaded values therefore does not reach the watchers, the switch listener or judgeModify.
     */
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        initClick()
        initData()
        initEditListener()
        initSwitch()
        initCountDownProgressBar()
    }

    private fun initSwitch(){
        // Toggling the switch alone makes judgeModify enable Save, because isChecked no longer
        // matches the switch.
        findViewById<Switch>(R.id.switch_gw).setOnCheckedChangeListener { _, isChecked ->
            LogUtils.i("isChecked" + isChecked)
            judgeModify()
            // The settings area is shown only while the guest networks are switched on.
            if (isChecked) {
                findViewById<ScrollView>(R.id.sv).show()
            } else {
                findViewById<ScrollView>(R.id.sv).gone()
            }
        }
    }

    private fun initClick(){
        // Toggles the 2.4G password between hidden and plain text and swaps the eye icon to match.
        findViewById<ConstraintLayout>(R.id.t_password_eye_c).click {
            val mInputPw = findViewById<EditText>(R.id.t_password).transformationMethod

            // Compares against the shared singleton instances. If the field has neither method
            // set, a tap does nothing.
            if (mInputPw == PasswordTransformationMethod.getInstance()) {
                findViewById<ImageButton>(R.id.t_password_eye).backgroundResource = R.mipmap.ic_visibility_off
                findViewById<EditText>(R.id.t_password).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else if (mInputPw == HideReturnsTransformationMethod.getInstance()) {
                findViewById<ImageButton>(R.id.t_password_eye).backgroundResource = R.mipmap.ic_visibility
                findViewById<EditText>(R.id.t_password).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
        // Same toggle as above, for the 5G password field and its icon.
        findViewById<ConstraintLayout>(R.id.f_password_eye_c).click {
            val mInputPw = findViewById<EditText>(R.id.f_password).transformationMethod

            if (mInputPw == PasswordTransformationMethod.getInstance()) {
                findViewById<ImageButton>(R.id.f_password_eye).backgroundResource = R.mipmap.ic_visibility_off
                findViewById<EditText>(R.id.f_password).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else if (mInputPw == HideReturnsTransformationMethod.getInstance()) {
                findViewById<ImageButton>(R.id.f_password_eye).backgroundResource = R.mipmap.ic_visibility
                findViewById<EditText>(R.id.f_password).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
    }

    /**
     * Copies the loaded ssid, password and security lists into the form and into the origin
     * fields. judgeModify later treats these values as the baseline.
     */
    private fun initData() {
        /*network ssid*/
        DataManager?.wifiSsidItem?.result?.data?.forEach { it ->
            if (TextUtils.equals(it.ifname, "ath1")) {
                originMTSsid = it.ssid
            } else if (TextUtils.equals(it.ifname, "ath0")) {
                originMFSsid = it.ssid
            } else if (TextUtils.equals(it.ifname, "ath11")) {
                findViewById<EditText>(R.id.t_network_name).setText(it.ssid)
                originTSsid = it.ssid
                // Both the ath11 and the ath01 entry set the switch, so whichever of them comes
                // later in the list decides the loaded state.
                isChecked = it.enable == "1"
                findViewById<Switch>(R.id.switch_gw).isChecked = isChecked
                if (isChecked) {
                    findViewById<ScrollView>(R.id.sv).show()
                } else {
                    findViewById<ScrollView>(R.id.sv).gone()
                }
            } else if (TextUtils.equals(it.ifname, "ath01")) {
                findViewById<EditText>(R.id.f_network_name).setText(it.ssid)
                originFSsid = it.ssid
                isChecked = it.enable == "1"
                findViewById<Switch>(R.id.switch_gw).isChecked = isChecked
                if (isChecked) {
                    findViewById<ScrollView>(R.id.sv).show()
                } else {
                    findViewById<ScrollView>(R.id.sv).gone()
                }
            }
        }

        /*network pwd*/
        DataManager?.wifiPwdItem?.result?.data?.forEach { it ->
            if (TextUtils.equals(it.ifname, "ath1")) {
                originMTPwd = it.wpa_PSK
            } else if (TextUtils.equals(it.ifname, "ath0")) {
                originMFPwd = it.wpa_PSK
            } else if (TextUtils.equals(it.ifname, "ath11")) {
                // The password text is set before the watchers exist, so loading a short or empty
                // password raises no length error here.
                findViewById<EditText>(R.id.t_password).setText(it.wpa_PSK)
                originTPwd = it.wpa_PSK
            } else if (TextUtils.equals(it.ifname, "ath01")) {
                findViewById<EditText>(R.id.f_password).setText(it.wpa_PSK)
                originFPwd = it.wpa_PSK

            }
        }

        /*network sec*/
        DataManager?.wifiSecItem?.result?.data?.forEach {
            // Security codes map to spinner positions: 0 to 0, 9 to 1, 2 to 2, 8 to 3 and 10 to 4.
            // The password row is hidden for positions 0 and 1. Any other code leaves both the
            // spinner and the row unchanged.
            if (TextUtils.equals(it.ifname, "ath11")) {
                originTSec = it.secu_mode
                when (it.secu_mode) {
                    "0" -> {
                        findViewById<MySpinner>(R.id.t_spinner_type).setSelection(0)
                        findViewById<TextView>(R.id.t_password_tv).gone()
                        findViewById<ConstraintLayout>(R.id.t_password_cl).gone()
                    }
                    "9" -> {
                        findViewById<MySpinner>(R.id.t_spinner_type).setSelection(1)
                        findViewById<TextView>(R.id.t_password_tv).gone()
                        findViewById<ConstraintLayout>(R.id.t_password_cl).gone()
                    }
                    "2" -> {
                        findViewById<MySpinner>(R.id.t_spinner_type).setSelection(2)
                        findViewById<TextView>(R.id.t_password_tv).show()
                        findViewById<ConstraintLayout>(R.id.t_password_cl).show()
                    }
                    "8" -> {
                        findViewById<MySpinner>(R.id.t_spinner_type).setSelection(3)
                        findViewById<TextView>(R.id.t_password_tv).show()
                        findViewById<ConstraintLayout>(R.id.t_password_cl).show()
                    }
                    "10" -> {
                        findViewById<MySpinner>(R.id.t_spinner_type).setSelection(4)
                        findViewById<TextView>(R.id.t_password_tv).show()
                        findViewById<ConstraintLayout>(R.id.t_password_cl).show()
                    }
                }
            } else if (TextUtils.equals(it.ifname, "ath01")) {
                originFSec = it.secu_mode
                when (it.secu_mode) {
                    "0" -> {
                        findViewById<MySpinner>(R.id.f_spinner_type).setSelection(0)
                        findViewById<TextView>(R.id.f_password_tv).gone()
                        findViewById<ConstraintLayout>(R.id.f_password_cl).gone()
                    }
                    "9" -> {
                        findViewById<MySpinner>(R.id.f_spinner_type).setSelection(1)
                        findViewById<TextView>(R.id.f_password_tv).gone()
                        findViewById<ConstraintLayout>(R.id.f_password_cl).gone()
                    }
                    "2" -> {
                        findViewById<MySpinner>(R.id.f_spinner_type).setSelection(2)
                        findViewById<TextView>(R.id.f_password_tv).show()
                        findViewById<ConstraintLayout>(R.id.f_password_cl).show()
                    }
                    "8" -> {
                        findViewById<MySpinner>(R.id.f_spinner_type).setSelection(3)
                        findViewById<TextView>(R.id.f_password_tv).show()
                        findViewById<ConstraintLayout>(R.id.f_password_cl).show()
                    }
                    "10" -> {
                        findViewById<MySpinner>(R.id.f_spinner_type).setSelection(4)
                        findViewById<TextView>(R.id.f_password_tv).show()
                        findViewById<ConstraintLayout>(R.id.f_password_cl).show()
                    }
                }
            }
        }
        /*remove the exclamation mark*/
        findViewById<TextInputLayout>(R.id.t_network_name_til).isErrorEnabled = false
        // Every watcher reads the other layouts' error flags to decide whether Save must stay off,
        // so all four flags start cleared.
        findViewById<TextInputLayout>(R.id.t_password_til).isErrorEnabled = false
        findViewById<TextInputLayout>(R.id.f_network_name_til).isErrorEnabled = false
        findViewById<TextInputLayout>(R.id.f_password_til).isErrorEnabled = false
    }

    private fun initToolbar() {
        // Leaving with Save enabled asks for confirmation first. Choosing to keep editing just
        // closes the dialog and stays on the screen.
        findViewById<Toolbar>(com.evderel.ncq_android.R.id.toolbar).setNavigationOnClickListener {

            // An enabled Save button is the signal that unsaved changes exist.
            if (findViewById<TextView>(R.id.btn_save).isEnabled) {
                DialogUtils.instance?.showTipDialog(this,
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
                    }
                )
            } else {
                finish()
            }

        }

        // Sends the lists from the latest judgeModify call; the button stays disabled until some
        // change exists.
        findViewById<TextView>(R.id.btn_save).setOnClickListener {
            getNetData()
        }
    }

    /**
     * Asks for confirmation, then sends each non-empty change list as JSON. Replies are counted in
     * dataObserver.
     */
    fun getNetData() {
        DialogUtils.instance?.showTipDialog(this,
            getString(R.string.edit_wifi_save_dialog_title),
            getString(R.string.edit_wifi_save_dialog_des),
            getString(R.string.edit_wifi_save_dialog_confirm),
            getString(R.string.edit_wifi_save_dialog_cancel),
            object : DialogImpl {
                override fun positiveButton(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    showLoading()

                    // Both counters are reset before anything is sent, so leftover counts from an
                    // earlier save attempt cannot start the wait too early.
                    initIndex = 0
                    requestSize = 0
                    // The counting is done before any request goes out. Example: if only the 2.4G
                    // name and the 5G security changed, requestSize is 2 and the wait starts on
                    // the second reply.
                    if (wifiSsidResult?.data?.size ?: 0 > 0) {
                        requestSize++
                    }
                    if (wifiPwdResult?.data?.size ?: 0 > 0) {
                        requestSize++
                    }
                    if (wifiSecResult?.data?.size ?: 0 > 0) {
                        requestSize++
                    }

                    // Each request is sent only when its list has entries. This uses the same
                    // tests as the counting above, so the number sent equals requestSize.
                    if (wifiSsidResult?.data?.size ?: 0 > 0) {
                        loginViewModel.putWifiSsid(GsonUtils.toJson(wifiSsidResult))
                    }
                    if (wifiPwdResult?.data?.size ?: 0 > 0) {
                        loginViewModel.putWifiPwd(GsonUtils.toJson(wifiPwdResult))
                    }

                    if ((wifiSecResult?.data?.size ?: 0) > 0) {
                        loginViewModel.putWifiSec(GsonUtils.toJson(wifiSecResult))
                    }

                }

                override fun negativeButton(dialog: DialogInterface, which: Int) {

                }
            })
    }

    /**
     * Registers observers for the three put replies, for both error streams and for the token
     * check that ends a successful save.
     */
    override fun dataObserver() {

        /*network ssid*/
        loginViewModel.baseWifiInfoModelItem.observe(this, Observer {
            LogUtils.i(GsonUtils.toJson(it).plus("baseModelItem"))
            // Every emission counts as a reply, whatever it contains. Once the count reaches
            // requestSize, the token check is scheduled.
            initIndex++
            if (initIndex == requestSize) {
                // Waits 2000 ms before the token check runs.
                countDownTimer(2000)
            }
        })
        /*network sec*/
        loginViewModel.baseWifiSecModelItem.observe(this, Observer {
            LogUtils.i(GsonUtils.toJson(it).plus("baseModelItem"))

            initIndex++
            if (initIndex == requestSize) {
                countDownTimer(2000)
            }
        })
        /*network pwd*/
        loginViewModel.baseWifiPwdModelItem.observe(this, Observer {
            LogUtils.i(GsonUtils.toJson(it).plus("baseModelItem"))
            initIndex++
            if (initIndex == requestSize) {
                countDownTimer(2000)
            }
        })

        // Hides the loading indicator and shows the creating-wifi dialog. The form stays open so
        // the user can try again.
        loginViewModel.errorModelItemNoDialogLiveData.observe(this, Observer {
            hideLoading()
            DialogUtils.instance?.showGeneralDialog(this,
                getString(R.string.creating_wifi_dialog_title),
                getString(R.string.creating_wifi_dialog_des),
                getString(R.string.OK),
                { _, _ ->

                }
            )
        })

        // Once the token check succeeds, the sent lists replace DataManager's lists and the screen
        // closes.
        loginViewModel.judgeTokenItemLiveData.observe(this, Observer {
            if ((wifiSsidResult?.data?.size ?: 0) > 0) {
                // The whole list is replaced with only the changed entries. The size test above
                // ensures data is not null where !! is applied.
                DataManager?.wifiSsidItem?.result?.data = wifiSsidResult?.data!!
            }

            if ((wifiPwdResult?.data?.size ?: 0) > 0) {
                DataManager?.wifiPwdItem?.result?.data = wifiPwdResult?.data!!
            }

            if ((wifiSecResult?.data?.size ?: 0) > 0) {
                DataManager?.wifiSecItem?.result?.data = wifiSecResult?.data!!
            }

            finish()
        })

        // On this error the loading indicator gives way to a 49000 ms countdown. When it ends, the
        // rejoin screen opens.
        loginViewModel.errorModelItemLiveData.observe(this, Observer {
            hideLoading()
            countDownProgressBar?.setMsg("WiFi rebooting...")
            countDownProgressBar?.setTimer(49000)
            countDownProgressBar?.show()
        })
    }

    /**
     * Created once in initCountDownProgressBar and shown only from the errorModelItemLiveData
     * observer.
     */
    private var countDownProgressBar: EditWifiProgressBar? = null
    private fun initCountDownProgressBar() {
        if (countDownProgressBar == null) {
            // When the countdown ends, the override opens the rejoin screen with the current names
            // and passwords and closes this one.
            countDownProgressBar = object : EditWifiProgressBar(getContext()) {
                override fun countdownfinish() {
                    LogUtils.i("onFinish")
                    // These values come from the last judgeModify call, so they match what was
                    // sent.
                    startActivity<RejoinWifiManuallyWifiSsidCodeActivity>(Pair("tg_ssid", currentTSsid)
                        , Pair("tg_password", currentTPwd)
                        , Pair("fg_ssid", currentFSsid)
                        , Pair("fg_password", currentFPwd))
                    finish()
                }
            }
        }
    }

    /**
     * Starts a countdown that ticks once per second and logs each tick. Only onFinish has an
     * effect.
     */
    private fun countDownTimer(timePeriod: Int) {
        val countDownTimer = object : CountDownTimer(timePeriod.toLong(), 1000) {
            override fun onFinish() {
                LogUtils.i("onFinish")
                // Runs once, after the full period, and starts the token check that the
                // judgeTokenItemLiveData observer waits for.
                loginViewModel.judgeTokenNoDialog()
            }

            override fun onTick(millisUntilFinished: Long) {
                LogUtils.i("millisUntilFinished" + millisUntilFinished)
            }
        }.start()
    }

    /**
     * Attaches checks to both name fields, both passwords and both security spinners. Each one
     * refreshes judgeModify first, so its own result can turn Save back off.
     */
    private fun initEditListener() {
        findViewById<EditText>(R.id.t_network_name)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                LogUtils.i("beforeTextChanged")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LogUtils.i("onTextChanged")
            }

            // The order matters: judgeModify sets Save from the change state, and a failed check
            // then forces it off.
            override fun afterTextChanged(s: Editable?) {
                LogUtils.i("afterTextChanged")
                judgeModify()
                val input = s.toString()
                // The error flag is raised before checking and cleared only when every check
                // passes. The other fields read this flag as "this field is invalid".
                findViewById<TextInputLayout>(R.id.t_network_name_til).isErrorEnabled = true

                // The first matching rule wins. Example: " a/b" is not empty, not a duplicate and
                // not a loaded name, so it stops at the space rule and never reaches the character
                // rule.
                if (input.isEmpty()) {
                    findViewById<TextView>(R.id.btn_save).isEnabled = false
                    findViewById<TextInputLayout>(R.id.t_network_name_til).error =
                        "Must be 1-32 characters"
                } else if (input == findViewById<EditText>(R.id.f_network_name).text.toString()) {
                    findViewById<TextView>(R.id.btn_save).isEnabled = false
                    findViewById<TextInputLayout>(R.id.t_network_name_til).error =
                        "Already been used as 5G network name."
                } else if (input == originMTSsid || input == originMFSsid) {
                    findViewById<TextView>(R.id.btn_save).isEnabled = false
                    findViewById<TextInputLayout>(R.id.t_network_name_til).error =
                        "Already been used as guest network name."
                } else if (!TextUtils.isEmpty(input) && (input.startsWith(" ") || input.endsWith(" "))) {
                    findViewById<TextView>(R.id.btn_save).isEnabled = false
                    findViewById<TextInputLayout>(R.id.t_network_name_til).error =
                        "Cannot start or end with space"
                } else if (input.contains("/") || input.contains(">") || input.contains("<")) {
                    findViewById<TextView>(R.id.btn_save).isEnabled = false
                    findViewById<TextInputLayout>(R.id.t_network_name_til).error =
                        "Cannot contain any of the following characters: / > <"
                } else {
                    // This field is valid, but Save stays off while any of the other three fields
                    // is flagged.
                    if (findViewById<TextInputLayout>(R.id.f_network_name_til).isErrorEnabled
                        || findViewById<TextInputLayout>(R.id.f_password_til).isErrorEnabled
                        || findViewById<TextInputLayout>(R.id.t_password_til).isErrorEnabled
                    ) {
                        findViewById<TextView>(R.id.btn_save).isEnabled = false
                    }
                    // Clearing the flag lets the other watchers enable Save again through
                    // judgeModify.
                    findViewById<TextInputLayout>(R.id.t_network_name_til).isErrorEnabled = false
                    findViewById<TextInputLayout>(R.id.t_network_name_til).error = ""
                }
                // The 5G name check depends on this field, so it runs again when it is flagged.
                recheckName(R.id.f_network_name_til, R.id.f_network_name)
            }
        })
        // Changing the 2.4G security type counts as an edit, but it cannot enable Save while
        // either name field is flagged.
        findViewById<MySpinner>(R.id.t_spinner_type)!!.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    pParent: AdapterView<*>, pView: View?, pPosition: Int, pId: Long
                ) {
                    judgeModify()
                    if (findViewById<TextInputLayout>(R.id.t_network_name_til).isErrorEnabled || findViewById<TextInputLayout>(R.id.f_network_name_til).isErrorEnabled) {
                        findViewById<TextView>(R.id.btn_save).setEnabled(false)
                    }

                    // Positions 0 and 1 map to codes 0 and 9 in judgeModify, and those types have
                    // no password, so the row is hidden.
                    if (pPosition == 0 || pPosition == 1) {
                        findViewById<TextView>(R.id.t_password_tv).gone()
                        findViewById<ConstraintLayout>(R.id.t_password_cl).gone()
                    } else {
                        findViewById<TextView>(R.id.t_password_tv).show()
                        findViewById<ConstraintLayout>(R.id.t_password_cl).show()
                    }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {}
            }
        // Same pattern as the name watcher: refresh, raise the flag, check, and clear the flag
        // only when the password passes.
        findViewById<EditText>(R.id.t_password)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                judgeModify()
                val input = p0.toString()
                findViewById<TextInputLayout>(R.id.t_password_til).isErrorEnabled = true

                // Any text shorter than 8 characters fails, including the empty string.
                if (input.length < 8) {
                    findViewById<TextView>(R.id.btn_save).isEnabled = false
                    findViewById<TextInputLayout>(R.id.t_password_til).error =
                        "Must be 8-63 characters"
                } else if (!TextUtils.isEmpty(input) && (input.startsWith(" ") || input.endsWith(
                        " "
                    ))
                ) {
                    // This branch leaves Save as judgeModify set it, but the flag stays raised, so
                    // the other watchers keep Save off.
                    findViewById<TextInputLayout>(R.id.t_password_til).error =
                        "Cannot start or end with space"
                } else {
                    if (findViewById<TextInputLayout>(R.id.f_network_name_til).isErrorEnabled
                        || findViewById<TextInputLayout>(R.id.f_password_til).isErrorEnabled
                        || findViewById<TextInputLayout>(R.id.t_network_name_til).isErrorEnabled
                    ) {
                        findViewById<TextView>(R.id.btn_save).isEnabled = false
                    }
                    findViewById<TextInputLayout>(R.id.t_password_til).isErrorEnabled = false
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        })

        // Mirrors the 2.4G name watcher. The duplicate test compares against the 2.4G name field,
        // and afterwards the 2.4G name is rechecked.
        findViewById<EditText>(R.id.f_network_name)?.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                judgeModify()

                val input = p0.toString()
                findViewById<TextInputLayout>(R.id.f_network_name_til).isErrorEnabled = true

                if (input.isEmpty()) {
                    findViewById<TextView>(R.id.btn_save).isEnabled = false
                    findViewById<TextInputLayout>(R.id.f_network_name_til).error =
                        "Must be 1-32 characters"
                } else if (input == findViewById<EditText>(R.id.t_network_name).text.toString()) {
                    // Two guest networks may not share a name. Whichever field was edited last
                    // shows this error, and recheckName makes the other field show it too.
                    findViewById<TextView>(R.id.btn_save).isEnabled = false
                    findViewById<TextInputLayout>(R.id.f_network_name_til).error =
                        "Already been used as 2.4G network name."
                } else if (input == originMTSsid || input == originMFSsid) {
                    findViewById<TextView>(R.id.btn_save).isEnabled = false
                    findViewById<TextInputLayout>(R.id.f_network_name_til).error =
                        "Already been used as guest network name."
                } else if (!TextUtils.isEmpty(input) && (input.startsWith(" ") || input.endsWith(" "))) {
                    findViewById<TextView>(R.id.btn_save).isEnabled = false
                    findViewById<TextInputLayout>(R.id.f_network_name_til).error =
                        "Cannot start or end with space"
                } else if (input.contains("/") || input.contains(">") || input.contains("<")) {
                    findViewById<TextView>(R.id.btn_save).isEnabled = false
                    findViewById<TextInputLayout>(R.id.f_network_name_til).error =
                        "Cannot contain any of the following characters: / > <"
                } else {
                    if (findViewById<TextInputLayout>(R.id.t_network_name_til).isErrorEnabled
                        || findViewById<TextInputLayout>(R.id.t_password_til).isErrorEnabled
                        || findViewById<TextInputLayout>(R.id.f_password_til).isErrorEnabled
                    ) {
                        findViewById<TextView>(R.id.btn_save).isEnabled = false
                    }
                    findViewById<TextInputLayout>(R.id.f_network_name_til).isErrorEnabled = false
                }
                // The 2.4G name check depends on this field, so it runs again when it is flagged.
                recheckName(R.id.t_network_name_til, R.id.t_network_name)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        })

        // Same as the 2.4G spinner listener, applied to the 5G password row.
        findViewById<MySpinner>(R.id.f_spinner_type)!!.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    pParent: AdapterView<*>, pView: View?, pPosition: Int, pId: Long
                ) {
                    judgeModify()
                    if (findViewById<TextInputLayout>(R.id.t_network_name_til).isErrorEnabled || findViewById<TextInputLayout>(R.id.f_network_name_til).isErrorEnabled) {
                        findViewById<TextView>(R.id.btn_save).setEnabled(false)
                    }

                    if (pPosition == 0 || pPosition == 1) {
                        findViewById<TextView>(R.id.f_password_tv).gone()
                        findViewById<ConstraintLayout>(R.id.f_password_cl).gone()
                    } else {
                        findViewById<TextView>(R.id.f_password_tv).show()
                        findViewById<ConstraintLayout>(R.id.f_password_cl).show()
                    }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {}
            }
        // Mirrors the 2.4G password watcher for the 5G password field and its layout.
        findViewById<EditText>(R.id.f_password)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                judgeModify()
                val input = p0.toString()
                findViewById<TextInputLayout>(R.id.f_password_til).isErrorEnabled = true
                if (input.length < 8) {
                    findViewById<TextView>(R.id.btn_save).isEnabled = false
                    findViewById<TextInputLayout>(R.id.f_password_til).error =
                        "Must be 8-63 characters"
                } else if (!TextUtils.isEmpty(input) && (input.startsWith(" ") || input.endsWith(
                        " "
                    ))
                ) {
                    findViewById<TextInputLayout>(R.id.f_password_til).error =
                        "Cannot start or end with space"
                } else {
                    if (findViewById<TextInputLayout>(R.id.t_network_name_til).isErrorEnabled
                        || findViewById<TextInputLayout>(R.id.t_password_til).isErrorEnabled
                        || findViewById<TextInputLayout>(R.id.f_network_name_til).isErrorEnabled
                    ) {
                        findViewById<TextView>(R.id.btn_save).isEnabled = false
                    }
                    findViewById<TextInputLayout>(R.id.f_password_til).isErrorEnabled = false
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        })
    }

    /**
     * Reads the form and rebuilds the three change lists against the loaded DataManager entries.
     * It then enables Save if any list is non-empty or the switch moved, and returns that same
     * result.
     */
    fun judgeModify(): Boolean {

        currentTSsid = findViewById<EditText>(R.id.t_network_name).text.toString()
        currentFSsid = findViewById<EditText>(R.id.f_network_name).text.toString()
        currentTPwd = findViewById<EditText>(R.id.t_password).text.toString()
        currentFPwd = findViewById<EditText>(R.id.f_password).text.toString()

        // Maps spinner labels to the codes that initData reads: None 0, OWE 9, WPA2-AES 2,
        // WPA3-AES 8, WPA2-AES/WPA3-AES 10.
        when (findViewById<MySpinner>(R.id.t_spinner_type).selectedItem.toString()) {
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
        when (findViewById<MySpinner>(R.id.f_spinner_type).selectedItem.toString()) {
            "None" -> {
                currentFSec = "0"
            }
            "OWE" -> {
                currentFSec = "9"
            }
            "WPA2-AES" -> {
                currentFSec = "2"
            }
            "WPA3-AES" -> {
                currentFSec = "8"
            }
            "WPA2-AES/WPA3-AES" -> {
                currentFSec = "10"
            }
        }

        // A new list is built on every call, so an edit that is reverted drops back out of what
        // gets sent.
        wifiSsidResult = WifiSsidResult()
        DataManager?.wifiSsidItem?.result?.data?.forEach {
            if (TextUtils.equals(it.ifname, "ath11")) {
                // Example: if the user only switches the networks off, both the ath11 and ath01
                // entries are added with their unchanged names and enable "0".
                if (currentTSsid != originTSsid || isChecked != findViewById<Switch>(R.id.switch_gw).isChecked) {
                    // Edits are applied to the result of it.copy(), not to the DataManager entry;
                    // the stored lists are changed only after a successful save.
                    val data = it.copy()
                    data?.ssid = currentTSsid
                    data?.enable = if (findViewById<Switch>(R.id.switch_gw).isChecked) "1" else "0"

                    wifiSsidResult?.data?.add(data)
                }
            }
            if (TextUtils.equals(it.ifname, "ath01")) {
                if (currentFSsid != originFSsid || isChecked != findViewById<Switch>(R.id.switch_gw).isChecked) {
                    val data = it.copy()
                    data?.ssid = currentFSsid
                    data?.enable = if (findViewById<Switch>(R.id.switch_gw).isChecked) "1" else "0"

                    wifiSsidResult?.data?.add(data)
                }
            }
        }

        // Only the passwords that differ from their loaded value are included; the switch plays no
        // part here.
        wifiPwdResult = WifiPwdResult()
        DataManager?.wifiPwdItem?.result?.data?.forEach {
            if (TextUtils.equals(it.ifname, "ath11")) {
                if (currentTPwd != originTPwd) {
                    val data = it.copy()
                    data?.wpa_PSK = currentTPwd

                    wifiPwdResult?.data?.add(data)
                }
            }
            if (TextUtils.equals(it.ifname, "ath01")) {
                if (currentFPwd != originFPwd) {
                    val data = it.copy()
                    data?.wpa_PSK = currentFPwd

                    wifiPwdResult?.data?.add(data)
                }
            }
        }

        // Only security codes that differ from their loaded value are included.
        wifiSecResult = WifiSecResult()
        DataManager?.wifiSecItem?.result?.data?.forEach {
            if (TextUtils.equals(it.ifname, "ath11")) {
                if (currentTSec != originTSec) {
                    val data = it.copy()
                    data?.secu_mode = currentTSec

                    wifiSecResult?.data?.add(data)
                }
            }
            if (TextUtils.equals(it.ifname, "ath01")) {
                if (currentFSec != originFSec) {
                    val data = it.copy()
                    data?.secu_mode = currentFSec

                    wifiSecResult?.data?.add(data)
                }
            }
        }
        // Any non-empty list, or a switch that differs from isChecked, counts as a change.
        var canEdit = (wifiSsidResult?.data?.size ?: 0) > 0
        if ((wifiPwdResult?.data?.size ?: 0) > 0) {
            canEdit = true
        }
        if ((wifiSecResult?.data?.size ?: 0) > 0) {
            canEdit = true
        }
        if (isChecked != findViewById<Switch>(R.id.switch_gw).isChecked) {
            canEdit = true
        }
        LogUtils.i(GsonUtils.toJson(wifiSsidResult))
        LogUtils.i(GsonUtils.toJson(wifiSecResult))
        // Sets Save from the change state alone. The calling watcher then turns it off again if
        // any field is invalid.
        findViewById<TextView>(R.id.btn_save).isEnabled = canEdit

        return canEdit
    }
}
