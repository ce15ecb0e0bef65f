/*
 * A screen for editing a Wi-Fi network's name and password before moving on to CreateWifiActivity.
 * During init it sets input filters and text watchers on both fields, wires the toolbar and next
 * button, and then requests band steering data. The reply arrives through dataObserver, which
 * fills both fields and caches the item in DataManager. Setting that text fires the watchers, so
 * the loaded values are validated too. The next button is enabled only while neither field shows
 * an error, and clicking it writes the edited values back into the cached item.
 */
package com.evderel.ct_android.page.wifi_setting

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.utils.DataManager
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import java.util.regex.Pattern
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.activity_wifi_setting.*
import org.jetbrains.anko.startActivity

class WifiSettingActivity: BaseActivity() {
    /**
     * Built on first use and bound to this activity through setView. NONE skips locking, so it
     * must only be read on the main thread.
     */
    private val loginViewModel: LoginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            this.setView(this@WifiSettingActivity)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_setting

    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        hasPasswordTransformation()
        //edittext 設定
        network_name.apply {
            // ssidFilter runs before the 32-character cap. Pasting "café" is dropped whole,
            // because é lies outside printable ASCII.
            filters = arrayOf(ssidFilter, InputFilter.LengthFilter(32))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Checks run in order, and a later message overwrites an earlier one. For " a/",
                // the space error is replaced by the character error, and the field stays flagged.
                override fun afterTextChanged(s: Editable?) {
                    val name = s.toString()
                    when {
                        name.length == 0 -> {
                            network_name_til.isErrorEnabled = true
                            network_name_til.error = "Must be 1-32 characters"
                        }
                        else -> {
                            network_name_til.isErrorEnabled = false
                            if (!TextUtils.isEmpty(name) && (name.startsWith(" ") || name.endsWith(" "))) {
                                network_name_til.error = "Cannot start or end with space"
                                network_name_til.isErrorEnabled = true
                            }
                            if(name.contains("/") || name.contains(">") || name.contains("<")){
                                network_name_til.error = "Cannot contain any of the following characters: / > <"
                                network_name_til.isErrorEnabled = true
                            }
                        }
                    }
                    // Reads both fields' error flags, so an error in either field keeps next
                    // disabled.
                    next.isEnabled = !(network_name_til.isErrorEnabled||password_til.isErrorEnabled)
                }

            })
        }

        password.apply {
            // Any inserted text with a character the pattern rejects is discarded whole. Text that
            // is accepted is then capped at 63 characters.
            filters = arrayOf(pwdFilter, InputFilter.LengthFilter(63))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    val name = s.toString()
                    when {
                        // Empty or 1–7 characters, for example "abc", fails here. Only length 8 or
                        // more reaches the space check.
                        name.length < 8 -> {
                            password_til.isErrorEnabled = true
                            password_til.error = "Must be 8-63 characters"
                        }
                        else -> {
                            password_til.isErrorEnabled = false
                            if (!TextUtils.isEmpty(name) && (name.startsWith(" ") || name.endsWith(" "))) {
                                password_til.error = "Cannot start or end with space"
                                password_til.isErrorEnabled = true

                            }

                        }
                    }
                    // The visibility toggle is shown only when the field holds text.
                    password_til.isPasswordVisibilityToggleEnabled = (name.length>0)
                    next.isEnabled = !(network_name_til.isErrorEnabled||password_til.isErrorEnabled)
                }

            })
        }

        // With safe calls, nothing is stored if bandSteeringItem or its result is null.
        // CreateWifiActivity still opens in that case.
        next.click { v ->
            DataManager.bandSteeringItem?.result?.ssid = network_name.text.toString()
            DataManager.bandSteeringItem?.result?.wpa_PSK = password.text.toString()
            startActivity<CreateWifiActivity>()
        }
        // Called after the watchers are attached, so the fetched values pass through validation
        // when dataObserver sets them.
        getNetData()

    }
    /**
     * The response is delivered through bandSteeringItemLiveData, which dataObserver observes.
     */
    private fun getNetData() {
        showLoading()

        loginViewModel.getBandSteering()
    }


    /**
     * A null item or result gives both fields empty text. The watchers then flag the name as too
     * short and the password as under 8 characters.
     */
    override fun dataObserver() {
        loginViewModel.bandSteeringItemLiveData.observe(this, Observer {
            LogUtils.i(it?.result?.enable)
            network_name.setText(it?.result?.ssid)
            password.setText(it?.result?.wpa_PSK)
            DataManager.bandSteeringItem = it
            // Only the exact string "1" sets the flag. Null or any other value gives false.
            OduApplication.isBandSteering = it?.result?.enable.equals("1")
        })
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initToolbar() {
        toolbar?.let {
            it.setNavigationOnClickListener { view ->
                finish()
            }
        }
    }

    private fun hasPasswordTransformation(): Boolean {
        //checks if password editText is masked
        return (password != null
                && password.transformationMethod is PasswordTransformationMethod)
    }

    private val pwdFilter  = object : InputFilter {
        //ASCII Code
        var pwdPattern: Pattern = Pattern.compile("[^ _a-zA-Z0-9-~!@#\$%^&*?|]", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
        override fun filter(
            source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int
        ): CharSequence? {
            // Returning "" drops the entire inserted text, and null accepts it unchanged. The
            // match scans the whole source, not just start..end.
            return if (pwdPattern.matcher(source).find()) "" else null
        }
    }

    private val ssidFilter  = object : InputFilter {
        //ASCII Code
        var pwdPattern: Pattern = Pattern.compile("[^ -~]", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
        override fun filter(
            source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int
        ): CharSequence? {
            return if (pwdPattern.matcher(source).find()) "" else null
        }
    }



    /**
     * Returns true when str contains at least one character outside the listed set. That set is
     * the password set without the space, so "ab c" returns true.
     */
    fun isValidChar(str:String):Boolean {
        val p = Pattern.compile("[^_a-zA-Z0-9-~!@#\$%^&*?|]")
        val m = p.matcher(str)
        return m.find()
    }
}
