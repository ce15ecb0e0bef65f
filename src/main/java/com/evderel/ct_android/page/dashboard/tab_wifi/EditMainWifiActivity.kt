/*
 * Loads the two main Wi-Fi networks' names, passwords and security modes from the shared
 * DataManager cache into an edit form, checks each edit, and sends back through LoginViewModel
 * only the interface entries that changed. init sets up the toolbar and eye toggles, fills the
 * form and records the loaded values, and only then attaches the watchers, so loading runs no
 * check. Every watcher first calls judgeModify, which rebuilds the three change lists and enables
 * the save button when any list holds an entry; the field rules that run afterwards can only turn
 * it off again. Saving sends one request per non-empty list and counts the replies in initIndex
 * against requestSize. It then calls judgeTokenNoDialog after two seconds: success closes the
 * screen, while an error stores the changes and shows a 49-second countdown that opens the rejoin
 * screen with the new credentials.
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
import android.widget.AdapterView
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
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

import com.evderel.ct_android.page.rejoin_wifi.RejoinWifiManuallyWifiSsidCodeActivity

import kotlin.LazyThreadSafetyMode

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.internals.AnkoInternals

class EditMainWifiActivity : BaseActivity() {
    /**
     * Created on first use with no locking (LazyThreadSafetyMode.NONE), so it must first be
     * touched from a single thread; the apply block passes this activity to setView before the
     * view model is returned.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply { setView(this@EditMainWifiActivity) }
    }

    /**
     * Number of save replies received so far; getNetData resets it to 0, and each of the three
     * success observers adds one and compares it with requestSize.
     */
    var initIndex = 0

    /**
     * Number of requests the current save sends, one for each non-empty change list, so it ranges
     * from 0 to 3.
     */
    var requestSize = 0


    /**
     * Change lists rebuilt by every judgeModify call, each holding copies of only those cached
     * entries whose value differs from the loaded one; getNetData sends them as JSON and the token
     * observers write them back into the cache.
     */
    var wifiSsidResult:WifiSsidResult?= null
    var wifiPwdResult: WifiPwdResult? = null
    var wifiSecResult:WifiSecResult? = null


    /**
     * Values loaded by initData for the ath1 and ath0 interfaces; judgeModify compares the form
     * against them to decide which entries go into the change lists.
     */
    private var originTSsid = ""
    private var originTPwd = ""
    private var originTSec = ""
    private var originFSsid = ""
    private var originFPwd = ""
    // Set while one name field re-runs the other's check, so the two checks do not call each other in turn.
    private var recheckingName = false

    /** Runs the name check of [nameId] again when its layout [tilId] shows an error. */
    private fun recheckName(tilId: Int, nameId: Int) {
        // Skipping while the guard is set stops the re-run field from calling back into this one;
        // skipping when no error is shown leaves a field that already passed untouched.
        if (recheckingName || !findViewById<TextInputLayout>(tilId).isErrorEnabled) return
        recheckingName = true
        val name = findViewById<EditText>(nameId)
        // Setting the same text fires that field's TextWatcher, which runs judgeModify and its
        // whole name check again against the field just edited. For example, once one name is
        // changed away from the other's name, the other field's duplicate error clears.
        name.setText(name.text.toString())
        // TextWatcher callbacks run synchronously inside setText, so by this point the re-run has
        // finished and the guard can be lowered for the next edit.
        recheckingName = false
    }
    private var originFSec = ""
    /**
     * Guest network names loaded from ath11 and ath01; both name checks reject a name equal to
     * either of them.
     */
    private var originGTSsid = ""
    private var originGTPwd = ""
    private var originGFSsid = ""
    private var originGFPwd = ""

    /**
     * Latest form values stored by every judgeModify call; the countdown bar passes the four names
     * and passwords to the rejoin screen, and the two security codes keep their previous value
     * when a spinner label is not recognised.
     */
    private var currentTSsid = ""
    private var currentTPwd = ""
    private var currentTSec = ""
    private var currentFSsid = ""
    private var currentFPwd = ""
    private var currentFSec = ""

    /**
     * initData runs before initEditListener, so filling the fields from the cache fires no watcher
     * and leaves the save button and error flags as initData sets them.
     */
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        initClick()
        initData()
        initEditListener()
        initCountDownProgressBar()

    }

    private fun initClick() {
        // Switches between the masked and plain-text transformation singletons and swaps the eye
        // icon to match. If the field holds any other transformation, or none, neither branch
        // matches and the tap does nothing.
        findViewById<ConstraintLayout>(R.id.t_password_eye_c).click {
            when (findViewById<EditText>(R.id.t_password).transformationMethod) {
                PasswordTransformationMethod.getInstance() -> {
                    findViewById<ImageButton>(R.id.t_password_eye)
                            .backgroundResource = R.mipmap.ic_visibility_off
                    findViewById<EditText>(R.id.t_password).transformationMethod = HideReturnsTransformationMethod.getInstance()

                }
                HideReturnsTransformationMethod.getInstance() -> {
                    findViewById<ImageButton>(R.id.t_password_eye)
                            .backgroundResource = R.mipmap.ic_visibility
                    findViewById<EditText>(R.id.t_password).transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
        }

        // Same toggle for the f_password field and its own eye icon.
        findViewById<ConstraintLayout>(R.id.f_password_eye_c).click {
            when (findViewById<EditText>(R.id.f_password).transformationMethod) {
                PasswordTransformationMethod.getInstance() -> {
                    findViewById<ImageButton>(R.id.f_password_eye)
                            .backgroundResource = R.mipmap.ic_visibility_off
                    findViewById<EditText>(R.id.f_password).transformationMethod = HideReturnsTransformationMethod.getInstance()

                }
                HideReturnsTransformationMethod.getInstance() -> {
                    findViewById<ImageButton>(R.id.f_password_eye)
                            .backgroundResource = R.mipmap.ic_visibility
                    findViewById<EditText>(R.id.f_password).transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
        }
    }

    private fun initData() {


        // Matches cached SSID entries by interface name. ath1 and ath0 fill the two name fields
        // and become their origin values, while ath11 and ath01 are kept only for the duplicate
        // checks. If an interface is listed twice, the last entry wins; a null cache leaves the
        // fields empty and the origins at their initial values.
        DataManager?.wifiSsidItem?.result?.data?.forEach {
            when {
                TextUtils.equals(it.ifname, "ath1") -> {
                    findViewById<EditText>(R.id.t_network_name).setText(it.ssid)
                    originTSsid = it.ssid
                }
                TextUtils.equals(it.ifname, "ath0") -> {
                    findViewById<EditText>(R.id.f_network_name).setText(it.ssid)
                    originFSsid = it.ssid
                }
                TextUtils.equals(it.ifname, "ath11") -> {
                    originGTSsid = it.ssid
                }
                TextUtils.equals(it.ifname, "ath01") -> {
                    originGFSsid = it.ssid
                }
            }
        }

        // Same interface matching for passwords, which fill the two password fields and their
        // origin values.
        DataManager?.wifiPwdItem?.result?.data?.forEach {
            when {
                TextUtils.equals(it.ifname, "ath1") -> {
                    findViewById<EditText>(R.id.t_password).setText(it.wpa_PSK)
                    originTPwd = it.wpa_PSK
                }
                TextUtils.equals(it.ifname, "ath0") -> {
                    findViewById<EditText>(R.id.f_password).setText(it.wpa_PSK)
                    originFPwd = it.wpa_PSK

                }
                TextUtils.equals(it.ifname, "ath11") -> {
                    originGTPwd = it.wpa_PSK
                }
                TextUtils.equals(it.ifname, "ath01") -> {
                    originGFPwd = it.wpa_PSK
                }
            }
        }

        // Maps each cached security code to a spinner position (0→0, 9→1, 2→2, 8→3, 10→4), the
        // reverse of the label-to-code table in judgeModify. Codes 0 and 9 hide the password label
        // and row, and the others show them. Any other code leaves the spinner and row as they
        // are, but the origin still records it.
        DataManager?.wifiSecItem?.result?.data?.forEach {
            when {
                TextUtils.equals(it.ifname, "ath1") -> {
                    originTSec = it.secu_mode
                    it.secu_mode?.also {
                        when (it) {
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
                    }
                }
                TextUtils.equals(it.ifname, "ath0") -> {
                    originFSec = it.secu_mode
                    it.secu_mode?.also {
                        when (it) {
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
            }
        }

        // Clears all four error flags, because every validator reads isErrorEnabled on the other
        // layouts to decide whether save must stay disabled.
        findViewById<TextInputLayout>(R.id.t_network_name_til).setErrorEnabled(false)
        findViewById<TextInputLayout>(R.id.t_password_til).setErrorEnabled(false)
        findViewById<TextInputLayout>(R.id.f_network_name_til).setErrorEnabled(false)
        findViewById<TextInputLayout>(R.id.f_password_til).setErrorEnabled(false)
    }

    private fun initToolbar() {
        // An enabled save button is taken to mean there are unsaved edits, so leaving asks for
        // confirmation first; the negative choice does nothing in this handler, and a disabled
        // button finishes at once.
        findViewById<Toolbar>(com.evderel.ncq_android.R.id.toolbar).setNavigationOnClickListener {
            if (findViewById<TextView>(R.id.btn_save).isEnabled()) {
                 DialogUtils.instance?.showTipDialog(this@EditMainWifiActivity,
                        "Discard changes?",
                        "Are you sure you want to discard the change?",
                        "Discard",
                        "Keep editing", object : DialogImpl {
                    override fun positiveButton(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        finish()
                    }

                    override fun negativeButton(dialog: DialogInterface, which: Int) {
                    }
                })
            } else {
                finish()
            }
        }
        // Save only opens the confirmation dialog; no request is sent until it is confirmed.
        findViewById<TextView>(R.id.btn_save).setOnClickListener {  LogUtils.i("btn_save")
            getNetData()
        }
    }


    /**
     * Sends the change lists from the most recent judgeModify call; since every edit and spinner
     * change runs judgeModify, they reflect the form as it was when save was tapped.
     */
    fun getNetData(){

            DialogUtils.instance?.showTipDialog(
                this,
                getString(R.string.edit_wifi_save_dialog_title),
                getString(R.string.edit_wifi_save_dialog_des),
                getString(R.string.edit_wifi_save_dialog_confirm),
                getString(R.string.edit_wifi_save_dialog_cancel),
                object : DialogImpl {
                    override fun positiveButton(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        showLoading()
                        // The counters are reset and requestSize is fully counted before any
                        // request goes out, so no reply can complete the batch early. Example: if
                        // only the ath0 name changed, size1 is 1 and the others are 0, so
                        // requestSize is 1 and the first reply starts the two-second timer.
                        initIndex = 0
                        requestSize = 0
                        val size1 = wifiSsidResult?.data?.size?:0
                        if(size1>0){
                            requestSize++
                        }
                        val size2 = wifiPwdResult?.data?.size?:0
                        if(size2>0){
                            requestSize++
                        }
                        val size3 = wifiSecResult?.data?.size?:0
                        if(size3>0){
                            requestSize++
                        }
                        if(size1>0){
                            // Each list is sent only when it is non-empty, which keeps the number
                            // of requests equal to the count above.
                            loginViewModel.putWifiSsid(GsonUtils.toJson(wifiSsidResult))
                        }
                        if(size2>0){
                            loginViewModel.putWifiPwd(GsonUtils.toJson(wifiPwdResult))
                        }
                        if(size3>0){
                            loginViewModel.putWifiSec(GsonUtils.toJson(wifiSecResult))
                        }

                    }

                    override fun negativeButton(dialog: DialogInterface, which: Int) {
                    }
                })
    }


    override fun dataObserver() {
        // Each of the three success observers counts one reply. When initIndex reaches requestSize
        // the batch is complete and the two-second timer starts; with three requests, it is the
        // third reply that starts the timer, whichever request it answers.
        loginViewModel.baseWifiInfoModelItem.observe(this, Observer {
            LogUtils.i(
                GsonUtils.toJson(it) + "baseModelItem"
            )
            initIndex++
            LogUtils.i(
                "initIndex" + initIndex
            )
            if (initIndex == requestSize) {
                countDownTimer(2000)
            }
        })

        loginViewModel.baseWifiSecModelItem.observe(this) {
            LogUtils.i(
                GsonUtils.toJson(it) + "baseModelItem"
            )
            initIndex++
            LogUtils.i(
                "initIndex" + initIndex
            )
            if (initIndex == requestSize) {
                countDownTimer(2000)
            }
        }

        loginViewModel.baseWifiPwdModelItem.observe(this) {
            LogUtils.i(
                GsonUtils.toJson(it) + "baseModelItem"
            )
            initIndex++
            LogUtils.i(
                "initIndex" + initIndex
            )
            if (initIndex == requestSize) {
                countDownTimer(2000)
            }
        }

        // Hides the loading view and shows a general dialog. The counters are not reset here; the
        // next save resets them.
        loginViewModel.errorModelItemNoDialogLiveData.observe(this) {
           hideLoading()
            DialogUtils.instance?.showGeneralDialog(
                this,
                getString(R.string.creating_wifi_dialog_title),
                getString(R.string.creating_wifi_dialog_des),
                getString(R.string.OK)
            ) { dialogInterface, i ->
            }
        }

        // Once the delayed judgeTokenNoDialog succeeds, each non-empty change list replaces the
        // matching cached list in DataManager, and then the screen closes.
        loginViewModel.judgeTokenItemLiveData.observe(this) {
            if(wifiSsidResult?.data?.size?:0 > 0) {
                DataManager?.wifiSsidItem?.result?.data = wifiSsidResult?.data!!
            }
            if(wifiPwdResult?.data?.size?:0 > 0) {
                DataManager?.wifiPwdItem?.result?.data = wifiPwdResult?.data!!
            }
            if(wifiSecResult?.data?.size?:0>0) {
                DataManager?.wifiSecItem?.result?.data = wifiSecResult?.data!!
            }
            finish()
        }

        // The error path stores the changes the same way, then swaps the loading view for the
        // countdown bar, whose countdownfinish opens the rejoin screen.
        loginViewModel.errorModelItemLiveData.observe(this) {
            if(wifiSsidResult?.data?.size?:0 > 0) {
                DataManager?.wifiSsidItem?.result?.data = wifiSsidResult?.data!!
            }
            if(wifiPwdResult?.data?.size?:0 > 0) {
                DataManager?.wifiPwdItem?.result?.data = wifiPwdResult?.data!!
            }
            if(wifiSecResult?.data?.size?:0>0) {
                DataManager?.wifiSecItem?.result?.data = wifiSecResult?.data!!
            }
            hideLoading()
            countDownProgressBar?.setMsg("WiFi rebooting...")
            // 49 * 1000 sets the countdown to 49000 ms.
            countDownProgressBar?.setTimer(49 * 1000)
            countDownProgressBar?.show()
        }
    }

    /**
     * Created in initCountDownProgressBar during init and shown only by the errorModelItemLiveData
     * observer.
     */
    private var countDownProgressBar: EditWifiProgressBar? = null

    private fun initCountDownProgressBar() {


            // The null check means only one instance is created, even if this method is called
            // again.
            if (countDownProgressBar == null) {
                val context = context
                countDownProgressBar = object : EditWifiProgressBar(context) {
                    override fun countdownfinish() {
                        LogUtils.i("onFinish")
                        // runOnUiThread makes sure the next activity is started, and this one
                        // finished, on the main thread, whichever thread calls countdownfinish.
                        runOnUiThread {
                            // The four extras carry the names and passwords last recorded by
                            // judgeModify, not the cached values.
                            AnkoInternals.internalStartActivity(
                                this@EditMainWifiActivity,
                                RejoinWifiManuallyWifiSsidCodeActivity::class.java,
                                arrayOf(
                                    "tg_ssid" to currentTSsid,
                                    "tg_password" to currentTPwd,
                                    "fg_ssid" to currentFSsid,
                                    "fg_password" to currentFPwd))
                            finish()
                        }


                    }
                }
            }
    }


    /**
     * Starts a one-shot timer that ticks every 1000 ms and calls judgeTokenNoDialog when it ends.
     * With 2000, ticks are logged at about 2000 and 1000 ms remaining, and then onFinish runs.
     */
    private fun countDownTimer(timePeriod: Int) {
        object : CountDownTimer(timePeriod.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                LogUtils.i("millisUntilFinished$millisUntilFinished")
            }

            override fun onFinish() {
                LogUtils.i("onFinish")
                loginViewModel.judgeTokenNoDialog()

            }
        }.start()
    }


    /**
     * Attaches four field validators and two spinner listeners. Each validator calls judgeModify
     * first, turns on its own error flag, and applies the first rule that fails; every failing
     * rule disables save and sets a message.
     */
    private fun initEditListener() {

        findViewById<EditText>(R.id.t_network_name)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                LogUtils.i("beforeTextChanged")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LogUtils.i("onTextChanged")
            }

            // Rules in order: empty, equal to the other name field, equal to either guest name,
            // leading or trailing space, then any of / > <. Example: 'Home ' while the other field
            // holds 'Home5' passes both duplicate checks and fails the space rule.
            override fun afterTextChanged(s: Editable?) {
                    LogUtils.i("afterTextChanged")
                    judgeModify()
                    val currentSsid = s.toString()
                    findViewById<TextInputLayout>(R.id.t_network_name_til).setErrorEnabled(true)
                    if (currentSsid.length == 0) {
                        findViewById<TextView>(R.id.btn_save).setEnabled(false)
                        findViewById<TextInputLayout>(R.id.t_network_name_til).setError("Must be 1-32 characters")
                    } else if (currentSsid == findViewById<EditText>(R.id.f_network_name).text.toString()) {
                        findViewById<TextView>(R.id.btn_save).setEnabled(false)
                        findViewById<TextInputLayout>(R.id.t_network_name_til).setError("Already been used as 5G network name.")

                    } else if (currentSsid == originGTSsid || currentSsid == originGFSsid) {
                        findViewById<TextView>(R.id.btn_save).setEnabled(false)
                        findViewById<TextInputLayout>(R.id.t_network_name_til).setError("Already been used as guest network name.")

                    } else if (!TextUtils.isEmpty(currentSsid) && (currentSsid.startsWith(" ") || currentSsid.endsWith(" "))) {
                        findViewById<TextView>(R.id.btn_save).setEnabled(false)
                        findViewById<TextInputLayout>(R.id.t_network_name_til).setError("Cannot start or end with space")
                    } else if (currentSsid.contains("/") || currentSsid.contains(">") || currentSsid.contains("<")) {
                        findViewById<TextView>(R.id.btn_save).setEnabled(false)
                        findViewById<TextInputLayout>(R.id.t_network_name_til).setError("Cannot contain any of the following characters: / > <")
                    } else {
                        // Even when every rule passes, save stays disabled while any of the other
                        // three layouts shows an error; otherwise the state judgeModify set is
                        // kept.
                        if (findViewById<TextInputLayout>(R.id.f_network_name_til).isErrorEnabled || findViewById<TextInputLayout>(R.id.f_password_til).isErrorEnabled || findViewById<TextInputLayout>(R.id.t_password_til).isErrorEnabled) {
                            findViewById<TextView>(R.id.btn_save).setEnabled(false)
                        }
                        findViewById<TextInputLayout>(R.id.t_network_name_til).setErrorEnabled(false)
                        findViewById<TextInputLayout>(R.id.t_network_name_til).setError("")
                    }
                    // The 5G name check depends on this field, so it runs again when it is flagged.
                    recheckName(R.id.f_network_name_til, R.id.f_network_name)
                }
        })
        findViewById<MySpinner>(R.id.t_spinner_type).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                    ) {
                        // judgeModify records the new security code and may re-enable save, so the
                        // two name error flags are read again afterwards; the password layouts are
                        // not consulted here.
                        judgeModify()
                        if (findViewById<TextInputLayout>(R.id.t_network_name_til).isErrorEnabled || findViewById<TextInputLayout>(R.id.f_network_name_til).isErrorEnabled) {
                            findViewById<TextView>(R.id.btn_save).setEnabled(false)
                        }
                        // Positions 0 and 1 stand for codes 0 and 9 in initData's mapping, which
                        // show no password row, so the password label and row are hidden for them.
                        when (position) {
                            0, 1 -> {
                                findViewById<TextView>(R.id.t_password_tv).gone()
                                findViewById<ConstraintLayout>(R.id.t_password_cl).gone()
                            }
                            else -> {
                                findViewById<TextView>(R.id.t_password_tv).show()
                                findViewById<ConstraintLayout>(R.id.t_password_cl).show()
                            }
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }


        findViewById<EditText>(R.id.t_password)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Rules in order: fewer than 8 characters, then a leading or trailing space. '
            // abcdefgh' has 9 characters and fails the space rule, while 'abc 12345' passes both.
            override fun afterTextChanged(s: Editable?) {
                judgeModify()
                val currentPwd = s.toString()
                findViewById<TextInputLayout>(R.id.t_password_til).setErrorEnabled(true)
                when {
                    currentPwd.length < 8 -> {
                        findViewById<TextView>(R.id.btn_save).setEnabled(false)
                        findViewById<TextInputLayout>(R.id.t_password_til).setError("Must be 8-63 characters")
                    }
                    !TextUtils.isEmpty(currentPwd) && (currentPwd.startsWith(" ") || currentPwd.endsWith(" ")) -> {
                        findViewById<TextView>(R.id.btn_save).setEnabled(false)
                        findViewById<TextInputLayout>(R.id.t_password_til).setError("Cannot start or end with space")
                    }
                    else -> {
                        // As with the name fields, passing keeps save disabled while any other
                        // layout shows an error.
                        if (findViewById<TextInputLayout>(R.id.f_network_name_til).isErrorEnabled || findViewById<TextInputLayout>(R.id.f_password_til).isErrorEnabled || findViewById<TextInputLayout>(R.id.t_network_name_til).isErrorEnabled) {
                            findViewById<TextView>(R.id.btn_save).setEnabled(false)
                        }
                        findViewById<TextInputLayout>(R.id.t_password_til).setErrorEnabled(false)

                    }
                }


            }
        })

        findViewById<EditText>(R.id.f_network_name)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Same rules as the other name field; only the duplicate message differs, naming the
            // other network.
            override fun afterTextChanged(s: Editable?) {
                judgeModify()
                val currentSsid = s.toString()
                findViewById<TextInputLayout>(R.id.f_network_name_til).setErrorEnabled(true)
                if (currentSsid.length == 0) {
                    findViewById<TextView>(R.id.btn_save).setEnabled(false)
                    findViewById<TextInputLayout>(R.id.f_network_name_til).setError("Must be 1-32 characters")

                } else if (currentSsid == findViewById<EditText>(R.id.t_network_name).text.toString()) {
                    findViewById<TextView>(R.id.btn_save).setEnabled(false)
                    findViewById<TextInputLayout>(R.id.f_network_name_til).setError("Already been used as 2.4G network name.")

                } else if (currentSsid == originGTSsid || currentSsid == originGFSsid) {
                    findViewById<TextView>(R.id.btn_save).setEnabled(false)
                    findViewById<TextInputLayout>(R.id.f_network_name_til).setError("Already been used as guest network name.")
                } else if (!TextUtils.isEmpty(currentSsid) && (currentSsid.startsWith(" ") || currentSsid.endsWith(" "))) {
                    findViewById<TextView>(R.id.btn_save).setEnabled(false)
                    findViewById<TextInputLayout>(R.id.f_network_name_til).setError("Cannot start or end with space")

                } else if (currentSsid.contains("/") || currentSsid.contains(">") || currentSsid.contains("<")) {
                    findViewById<TextView>(R.id.btn_save).setEnabled(false)
                    findViewById<TextInputLayout>(R.id.f_network_name_til).setError("Cannot contain any of the following characters: / > <")
                } else {
                    if (findViewById<TextInputLayout>(R.id.t_network_name_til).isErrorEnabled || findViewById<TextInputLayout>(R.id.t_password_til).isErrorEnabled || findViewById<TextInputLayout>(R.id.f_password_til).isErrorEnabled) {
                        findViewById<TextView>(R.id.btn_save).setEnabled(false)
                    }
                    findViewById<TextInputLayout>(R.id.f_network_name_til).setErrorEnabled(false)

                }
                // The 2.4G name check depends on this field, so it runs again when it is flagged.
                recheckName(R.id.t_network_name_til, R.id.t_network_name)
            }
        })


        findViewById<MySpinner>(R.id.f_spinner_type).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                    ) {
                        // Same handling as the other spinner, applied to the f_password label and
                        // row.
                        judgeModify()
                        if (findViewById<TextInputLayout>(R.id.t_network_name_til).isErrorEnabled || findViewById<TextInputLayout>(R.id.f_network_name_til).isErrorEnabled) {
                            findViewById<TextView>(R.id.btn_save).setEnabled(false)
                        }
                        when (position) {
                            0, 1 -> {
                                findViewById<TextView>(R.id.f_password_tv).gone()
                                findViewById<ConstraintLayout>(R.id.f_password_cl).gone()
                            }
                            else -> {
                                findViewById<TextView>(R.id.f_password_tv).show()
                                findViewById<ConstraintLayout>(R.id.f_password_cl).show()
                            }
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }
        findViewById<EditText>(R.id.f_password)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Same password rules, applied to f_password and its layout.
            override fun afterTextChanged(s: Editable?) {
                judgeModify()
                val currentPwd = s.toString()
                findViewById<TextInputLayout>(R.id.f_password_til).setErrorEnabled(true)
                when {
                    currentPwd.length < 8 -> {
                        findViewById<TextView>(R.id.btn_save).setEnabled(false)
                        findViewById<TextInputLayout>(R.id.f_password_til).setError("Must be 8-63 characters")
                    }
                    !TextUtils.isEmpty(currentPwd) && (currentPwd.startsWith(" ") || currentPwd.endsWith(" ")) -> {
                        findViewById<TextView>(R.id.btn_save).setEnabled(false)
                        findViewById<TextInputLayout>(R.id.f_password_til).setError("Cannot start or end with space")
                    }
                    else -> {
                        if (findViewById<TextInputLayout>(R.id.t_network_name_til).isErrorEnabled || findViewById<TextInputLayout>(R.id.t_password_til).isErrorEnabled || findViewById<TextInputLayout>(R.id.f_network_name_til).isErrorEnabled) {
                            findViewById<TextView>(R.id.btn_save).setEnabled(false)
                        }
                        findViewById<TextInputLayout>(R.id.f_password_til).setErrorEnabled(false)

                    }
                }

            }
        })

    }

    /**
     * Rebuilds all three change lists from the cache and the form, enables save exactly when any
     * list holds an entry, and returns that flag. Only ath1 and ath0 entries are compared, so
     * guest entries never enter a list.
     */
    fun judgeModify() : Boolean{
        // These locals shadow the fields of the same name: the change-list blocks below compare
        // the locals with the origins, and the fields keep a copy for the rejoin screen.
        var currentTSsid = findViewById<EditText>(R.id.t_network_name).text.toString()
        this.currentTSsid = currentTSsid
        var currentFSsid = findViewById<EditText>(R.id.f_network_name).text.toString()
        this.currentFSsid = currentFSsid
        var currentTPwd = findViewById<EditText>(R.id.t_password).text.toString()
        this.currentTPwd = currentTPwd
        var currentFPwd = findViewById<EditText>(R.id.f_password).text.toString()
        this.currentFPwd = currentFPwd
        // Turns the selected spinner label into a security code; a label not in the table keeps
        // the code from the previous call.
        val currentTSec = when (findViewById<MySpinner>(R.id.t_spinner_type).selectedItem.toString()) {
            "WPA2-AES/WPA3-AES" -> {
                "10"
            }
            "OWE" -> {
                "9"
            }
            "None" -> {
                "0"
            }
            "WPA2-AES" -> {
               "2"
            }
            "WPA3-AES" -> {
                "8"
            }
            else -> {
                this.currentTSec
            }
        }

        this.currentTSec = currentTSec

        val currentFSec = when (findViewById<MySpinner>(R.id.f_spinner_type).selectedItem.toString()) {
            "WPA2-AES/WPA3-AES" -> {
                "10"
            }
            "OWE" -> {
                "9"
            }
            "None" -> {
                "0"
            }
            "WPA2-AES" -> {
                "2"
            }
            "WPA3-AES" -> {
                "8"
            }
            else -> {
                this.currentFSec
            }
        }

        this.currentFSec = currentFSec

        // Each list starts new and receives a copy of a cached entry only when its value differs
        // from the origin. The new value is set on the copy, so the cached entry keeps its old
        // value. Example: renaming only ath0 gives one entry whose ssid is the new name.
        wifiSsidResult = WifiSsidResult().apply {
            DataManager?.wifiSsidItem?.result?.data?.forEach {
                when {
                    TextUtils.equals(it.ifname, "ath1") -> {
                        if(currentTSsid != originTSsid) {
                            val data = it.copy()
                            data.ssid = currentTSsid
                            this.data?.add(data)
                        }
                    }
                    TextUtils.equals(it.ifname, "ath0") -> {
                        if(currentFSsid != originFSsid) {
                            val data = it.copy()
                            data.ssid = currentFSsid
                            this.data?.add(data)
                        }
                    }

                }
            }
        }

        wifiPwdResult = WifiPwdResult().apply {
            DataManager?.wifiPwdItem?.result?.data?.forEach {
                when {
                    TextUtils.equals(it.ifname, "ath1") -> {
                        if(currentTPwd != originTPwd) {
                            val data = it.copy()
                            data.wpa_PSK = currentTPwd
                            this.data?.add(data)
                        }
                    }
                    TextUtils.equals(it.ifname, "ath0") -> {
                        if(currentFPwd != originFPwd) {

                            val data = it.copy()
                            data.wpa_PSK = currentFPwd
                            this.data?.add(data)
                        }
                    }

                }
            }
        }


        // Codes are compared as strings, so changing a spinner and then changing it back yields an
        // empty list again.
        wifiSecResult = WifiSecResult().apply {
            DataManager?.wifiSecItem?.result?.data?.forEach {
                when {
                    TextUtils.equals(it.ifname, "ath1") -> {
                        if(currentTSec != originTSec){
                            val data = it.copy()
                            data.secu_mode = currentTSec
                            this.data?.add(data)
                        }

                    }
                    TextUtils.equals(it.ifname, "ath0") -> {
                        if(currentFSec != originFSec){
                            val data = it.copy()
                            data.secu_mode = currentFSec
                            this.data?.add(data)
                        }
                    }

                }
            }
        }

        // Any non-empty list marks the form as modified.
        var isModify = false
        val size1 = wifiSsidResult?.data?.size?:0
        if(size1>0){
            isModify = true
        }
        val size2 = wifiPwdResult?.data?.size?:0

                if(size2>0){
                    isModify = true
                }

        val size3 = wifiSecResult?.data?.size?:0
                if(size3>0){
                    isModify = true

        }

        LogUtils.i(GsonUtils.toJson(wifiSsidResult))
        LogUtils.i(GsonUtils.toJson(wifiSecResult))
        // This sets save from the change state alone; a validator that called this method may
        // disable it again if one of its rules fails.
        findViewById<TextView>(R.id.btn_save).setEnabled(isModify)
        return isModify

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_edit_wifi_main_layout
    }

}
