/*
 * Edits one APN profile passed in the launching intent and saves it through LoginViewModel, in
 * either automatic or manual mode. init reads the intent extras and fills the form. The "isAuto"
 * extra sets the switch and whether the manual fields show. The save button copies the form into
 * the name, user, password, setType and pdn fields, then starts a call. Its result comes back
 * through the LiveData observers registered in dataObserver, some of which start the next call.
 * For example, a profile lookup picks a slot whose is_used is "0", the write to that slot then
 * triggers setATMAPNProfileInfo, and the switch state is stored under the "AUTO" preference.
 */
package com.evderel.ct_android.page.apnSetting

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.LteProfileItem
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.utils.TDESUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.nx.kv.commonutils.PrefUtils
import kotlinx.android.synthetic.main.activity_esim_apn_setting.*
import kotlin.LazyThreadSafetyMode
import kotlin.random.Random

class ESimApnSettingActivity : BaseActivity() {
    /**
     * Profile slot index sent to setMTMESimAskeyApnInfo and setATMAPNProfileInfo. It starts from
     * the "idx" extra, defaulting to 0, and the lookup observers replace it with the slot they
     * choose.
     */
    private var idx: Int = 0
    /**
     * Mirrors the switch; cancelApnSwitchChange flips it on every tap, so it must start equal to
     * the switch, which updateApnSetting ensures.
     */
    private var isApnEnabled = false
    /**
     * "1" selects automatic mode; null or any other value means manual.
     */
    private var isAuto: String? = null
    private var isHasMore = false
    private var lteProfileItem: LteProfileItem? = null

    private var name: String? = null
    private var type: String? = null
    private var user: String? = null
    private var password: String? = null

    private var profileName = "profile_forAPP"

    private var setApn: String? = null
    private var setType: String? = null
    private var pdn: String? = null
    private var auto = false

    /**
     * Created on first use; setView gives the view model this activity before any call or observer
     * runs.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            setView(this@ESimApnSettingActivity)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()

        // A missing extra leaves this null, and the form then stays empty.
        lteProfileItem = intent.getSerializableExtra("lteProfileItem") as LteProfileItem?
        isAuto = intent.getStringExtra("isAuto")
        pdn = lteProfileItem?.result?.type
        idx = intent.getIntExtra("idx", 0)
        initLteProfileInfo()

    }

    private fun initLteProfileInfo() {
        // A profile named "auto" gets a new name with a random suffix from 0 to 99, for example
        // "profile_forAPP42".
        profileName = lteProfileItem?.result?.profile_name?: "profile_forAPP"
        if (profileName == "auto") {
            profileName = ("profile_forAPP" + Random.nextInt(0, 100))
        }
        edt_name.setText(lteProfileItem?.result?.apn_name)
        edt_user.setText(lteProfileItem?.result?.apn_user)
        // The stored password is a hex string, turned into bytes, passed through
        // TDESUtils.decrypt, then turned back into text; the save paths encrypt it again with
        // TDESUtils.encrypt.
        if (lteProfileItem?.result?.apn_password.isNullOrEmpty() == true) {
            edt_password.setText("")
        }else {
            edt_password.setText(TDESUtils.hexToString(TDESUtils.decrypt(TDESUtils.hexToByteArray(lteProfileItem?.result?.apn_password))))
        }

        // Maps text auth names to the codes "0" to "3" without moving the spinner; an unknown
        // value leaves setType null, which is later sent as "".
        when (lteProfileItem?.result?.apn_auth_method) {
            "PAP" -> setType = "1"
            "CHAP" -> setType = "2"
            "None" -> setType = "0"
            "PAP+CHAP" -> setType = "3"
        }

        // The auth method may also arrive as its numeric code, which matches the spinner position
        when (lteProfileItem?.result?.apn_auth_method) {
            "0" -> {
                setType = "0"
                spinner_type.setSelection(0)
            }
            "1" -> {
                setType = "1"
                spinner_type.setSelection(1)
            }
            "2" -> {
                setType = "2"
                spinner_type.setSelection(2)
            }
            "3" -> {
                setType = "3"
                spinner_type.setSelection(3)
            }

        }

        pdn = lteProfileItem?.result?.type

        // Must follow the field setup, because it decides whether those filled fields are shown.
        updateApnSetting()
        apn_switchOnClickListener()
    }

    override fun dataObserver() {
        loginViewModel.putLteProfileItemLiveData?.observe(this) {

        }
        loginViewModel.eSimApnSettingProfileInfoLiveData?.observe(this) {
            LogUtils.i(GsonUtils.toJson(it))
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                // If the profile's is_used is "0", the form is written into slot 0; otherwise it
                // is stored as a new profile with putLteProfile.
                if (it.result?.is_used == "0") {
                    hideLoading()
                    idx = 0
                    loginViewModel.setESimAskeyApnInfo("0", profileName, name?: "", user?: "", TDESUtils.encrypt(password?: ""), setType?: "", pdn?: "")
                } else {
                    loginViewModel.putLteProfile(profileName, name?: "", user?: "", TDESUtils.encrypt(password?: ""), setType?: "", pdn?: "")
                }
            }
        }

        loginViewModel.eSimApnSettingProfileListInfoLiveData?.observe(this) {
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                // Counts the unused entries, for example is_used values ["1","0","0"] give 2, and
                // the first unused one, at index 1, is chosen below; null data counts as 0.
                val count = it.result?.data?.filter { item -> item.is_used == "0" }?.size
                // Elvis binds tighter than the comparison, so this reads (count ?: 0) > 0.
                if (count?: 0 > 0) {
                    hideLoading()
                    it.result?.data?.indexOfFirst { item -> item.is_used == "0" }?.let { index ->
                            idx = index
                            loginViewModel.setESimAskeyApnInfo(index.toString(), profileName, name?: "", user?: "", TDESUtils.encrypt(password?: ""), setType?: "", pdn?: "")
                    }
                }else {
                    loginViewModel.putLteProfile(profileName, name?: "", user?: "", TDESUtils.encrypt(password?: ""), setType?: "", pdn?: "")
                }
            }
        }
        loginViewModel.putESimAskeyApnInfoLiveData?.observe(this) {
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                // Uses the idx chosen by whichever lookup observer ran, so this write targets the
                // slot just filled.
                loginViewModel.setATMAPNProfileInfo(idx.toString())
            }
        }

        loginViewModel.putATMESimApnSettingSimInfoLiveData?.observe(this) {
            hideLoading()
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                auto = apn_switch.isChecked
                // Stores the switch as "1" or "0" under "AUTO"; the observer below does the same
                // for the other save path.
                if (auto) PrefUtils.put("AUTO", "1")
                else PrefUtils.put("AUTO", "0")
                ToastUtils.showShort(getString(R.string.setup_successful))
            }
        }

        loginViewModel.putESimApnSettingSimInfoLiveData?.observe(this) {
            hideLoading()
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                auto = apn_switch.isChecked
                if (auto) PrefUtils.put("AUTO", "1")
                else PrefUtils.put("AUTO", "0")
                ToastUtils.showShort(getString(R.string.setup_successful))
            }
        }

        loginViewModel.putMTMESimAskeyApnInfoLiveData?.observe(this) {
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                // The manual write to a given slot only shows a toast and leaves the "AUTO"
                // preference unchanged.
                ToastUtils.showShort(getString(R.string.setup_successful))
            }
        }
    }

    /**
     * Sets the switch, the visibility of the manual fields and the isApnEnabled and setApn flags
     * from isAuto, with "1" meaning automatic and the fields hidden.
     */
    private fun updateApnSetting() {
        if ("1" == isAuto) {
            auto = true
            settingList(false)
            setApn = "1"
            isApnEnabled = true
        } else {
            auto = false
            settingList(true)
            setApn = "0"
            isApnEnabled = false
        }
        apn_switch?.isChecked = auto
    }

    private fun initToolbar() {
        val toolbar: Toolbar = findViewById(com.evderel.ncq_android.R.id.toolbar)
        val text: TextView = findViewById(com.evderel.ncq_android.R.id.btn_save)
        toolbar.setNavigationOnClickListener { finish() }
        // Four cases: in automatic mode with the switch on, only a toast is shown. In automatic
        // mode with it off, the profile is fetched and the observers pick the slot. In manual mode
        // with it on, setAPNProfileInfo is called. In manual mode with it off, the form is written
        // straight to slot idx.
        text.setOnClickListener {
            // Must run first, since every call below reads the fields it fills.
            getSettingInfo()
            if (isAuto == "1") {
                if (apn_switch.isChecked) {
                    ToastUtils.showShort(getString(R.string.setup_successful))
                }else {
                    showLoading()
                    loginViewModel.getESimAPNSettingProfileInfoStr()
                }
            } else {
                if (apn_switch.isChecked) {
                    showLoading()
                    loginViewModel.setAPNProfileInfo()

                }else {
                    showLoading()
                    loginViewModel.setMTMESimAskeyApnInfo(idx.toString(), profileName, name?: "", user?: "", TDESUtils.encrypt(password?: ""), setType?: "", pdn?: "")
                }
            }

        }
    }

    /**
     * Each tap on r_switch flips apn_switch and shows the manual fields only when the switch ends
     * up off.
     */
    private fun apn_switchOnClickListener() {
        r_switch.setOnClickListener {
            cancelApnSwitchChange()
            if (apn_switch.isChecked) {
                settingList(false)
            } else {
                settingList(true)
            }
        }
    }

    private fun getSettingInfo() {
        name = edt_name.text.toString()
        type = spinner_type!!.selectedItem.toString()
        user = edt_user.text.toString()
        password = edt_password.text.toString()

        if (name == null) {
            name = ""
        }
        if (user == null) {
            user = ""
        }

        // Maps the spinner text to the same codes as initLteProfileInfo; text outside these four
        // keeps the previous setType.
        when (type) {
            "None" -> {
                setType = "0"
            }
            "PAP" -> {
                setType = "1"
            }
            "CHAP" -> {
                setType = "2"
            }
            "PAP+CHAP" -> {
                setType = "3"
            }
        }

        if (password == null) {
            password = ""
        }
    }

    /**
     * true shows the name, user, password and auth type rows; false sets them to GONE, so they
     * also take no space.
     */
    private fun settingList(isOpen: Boolean) {
        if (isOpen) {
            layout_name?.visibility = View.VISIBLE
            layout_user?.visibility = View.VISIBLE
            layout_psw?.visibility = View.VISIBLE
            spinner_type.visibility = View.VISIBLE
            txt_name.visibility = View.VISIBLE
            txt_user.visibility = View.VISIBLE
            txt_psw.visibility = View.VISIBLE
            txtType.visibility = View.VISIBLE
            spinner_type.visibility = View.VISIBLE
            authTypeUnderLine.visibility = View.VISIBLE
        } else {
            layout_name?.visibility = View.GONE
            layout_user?.visibility = View.GONE
            layout_psw?.visibility = View.GONE
            spinner_type.visibility = View.GONE
            txt_name.visibility = View.GONE
            txt_user.visibility = View.GONE
            txt_psw.visibility = View.GONE
            txtType.visibility = View.GONE
            spinner_type.visibility = View.GONE
            authTypeUnderLine.visibility = View.GONE
        }
    }

    /**
     * Flips the stored state and applies it to apn_switch, so the switch always matches
     * isApnEnabled after a tap.
     */
    private fun cancelApnSwitchChange() {
        isApnEnabled = !isApnEnabled
        apn_switch.isChecked = isApnEnabled
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_esim_apn_setting
    }
}
