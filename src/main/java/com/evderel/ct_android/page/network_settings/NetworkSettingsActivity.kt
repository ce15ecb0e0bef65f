/*
 * Displays the PDN type of the current LTE/APN setup and opens ESimApnSettingActivity with the
 * profile data it has gathered. On every onResume it shows loading and asks LoginViewModel for LTE
 * status. A successful status stores the PIN/PUK retry counts and requests the APN profile index,
 * and a successful index response requests the LTE profile for that index. The results arrive on
 * the LiveData observers registered in dataObserver. These observers fill the shared fields pdn,
 * auto, idx and lteProfileItem and the "AUTO" preference, all of which the APN button reads. Two
 * more observers take APN and eSIM setting results and map their type codes through updatePdnType
 * in the same way.
 */
package com.evderel.ct_android.page.network_settings

import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.ApnSettingsItem
import com.evderel.ct_android.bean.ESimApnSettingsSimInfoItem
import com.evderel.ct_android.bean.LteProfileItem
import com.evderel.ct_android.bean.LteStatusItem
import com.evderel.ct_android.bean.ProfileIndexItem
import com.evderel.ct_android.page.apnSetting.ESimApnSettingActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonutils.PrefUtils
import com.nx.kv.projectstructureutils.base.structure.IActivityView

import android.app.AlertDialog
import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.activity_network_settings.*
import org.jetbrains.anko.startActivity

class NetworkSettingsActivity : BaseActivity() {

    /**
     * Created on first use and registered with this activity as its view.
     * LazyThreadSafetyMode.NONE adds no locking, so the property must only be touched from one
     * thread.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            setView(this@NetworkSettingsActivity as IActivityView)
        }
    }
    private var builder: AlertDialog.Builder? = null
    /**
     * Briefly holds a raw code from a response, but updatePdnType overwrites it with the display
     * label such as "IPv4 Only".
     */
    private var pdn:String? = null
    /**
     * "1"/"0" flag that is mirrored into the "AUTO" preference whenever it changes.
     */
    private var auto:String? = null
    private var lteProfileItem:LteProfileItem? = null
    /**
     * Profile index from the last successful index response, or 0 when the response has none; it
     * is passed on to ESimApnSettingActivity.
     */
    private var idx:Int = 0

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        builder = AlertDialog.Builder(this)
        autoApnOnClickListener()

    }

    override fun dataObserver() {
        loginViewModel.lteStatusItemLiveData?.observe(this, Observer { lteStatusItem: LteStatusItem ->
            if (TextUtils.equals(lteStatusItem.status, getString(R.string.ok))) {
                PrefUtils.put("COUNT_REMAIN_PIN", lteStatusItem.result.pin)
                PrefUtils.put("COUNT_REMAIN_PUK", lteStatusItem.result.puk)
                // MODEL defaults to 1, and values 1, 2 and 3 all request the profile index. Any
                // other value sends no request, so the loading indicator stays visible.
                val model =  PrefUtils.get("MODEL", 1)
                when(model){
                    2,3 -> loginViewModel.getAPNProfileIndexStr()
                    1 -> loginViewModel.getAPNProfileIndexStr()
                }

            } else {
                // A failed status ends the request chain here, so loading is hidden at this point.
                hideLoading()
            }
        })
        loginViewModel.apnSetApnItemSimInfoLiveData?.observe(this, Observer { apnSettingsItem: ApnSettingsItem ->
            hideLoading()
            if (TextUtils.equals(apnSettingsItem.status,getString(R.string.ok))){
                // Only a non-null pdn replaces the shown label; otherwise the previous label and
                // auto value stay in place.
                if (apnSettingsItem.result.pdn!=null){
                    pdn = apnSettingsItem.result.pdn
                    auto = apnSettingsItem.result.auto

                    updatePdnType(pdn)
                    Log.i("SimStatus-TAG", "M - set pdnType:$pdn")
                    PrefUtils.put("AUTO",auto)
                }
            }
            LogUtils.i("model"+PrefUtils.get("MODEL",1).toString())
        })
        loginViewModel.eSimApnSettingSimInfoLiveData?.observe(this,
            Observer { eSimApnSettingsSimInfoItem: ESimApnSettingsSimInfoItem ->
                hideLoading()
                if (TextUtils.equals(eSimApnSettingsSimInfoItem.status,getString(R.string.ok))){
                    if (eSimApnSettingsSimInfoItem.result.type!=null){
                        pdn = eSimApnSettingsSimInfoItem.result.type
                        auto = eSimApnSettingsSimInfoItem.result.auto
                        updatePdnType(pdn)
                        Log.i("SimStatus-TAG", "M - set pdnType:$pdn")
                        PrefUtils.put("AUTO",auto)
                    }
                }
                LogUtils.i("model"+PrefUtils.get("MODEL",1).toString())
            })
        loginViewModel.profileIndexItemLiveData?.observe(this, Observer { profileIndexItem: ProfileIndexItem ->
            hideLoading()
            if (TextUtils.equals(profileIndexItem.status, getString(R.string.ok))){
                // Index "0" means auto, so auto becomes "1"; any other index gives "0". For
                // example, "2" gives auto "0" and idx 2, and a non-numeric index makes toInt
                // throw.
                auto = if (profileIndexItem.result?.profile_index=="0") "1" else "0"
                PrefUtils.put("AUTO",auto)
                idx = profileIndexItem.result?.profile_index?.toInt() ?: 0
                // Passes the same index on, and the answer arrives on lteProfileItemLiveData
                // below.
                loginViewModel.getLteProfileStr(profileIndexItem.result?.profile_index)
            }
        })
        loginViewModel.lteProfileItemLiveData?.observe(this, Observer { lteProfileItem: LteProfileItem ->
            hideLoading()
            if (TextUtils.equals(lteProfileItem.status, getString(R.string.ok))) {
                val pdnType = lteProfileItem.result?.type
                updatePdnType(pdnType)
                // Kept for the APN button; it stays null until the first successful profile
                // response, and a null is passed on as is.
                this.lteProfileItem = lteProfileItem
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_network_settings
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the label reloads after returning from ESimApnSettingActivity.
        getNetData()
    }

    private fun getNetData(){
        showLoading()
        loginViewModel.getLteStatusStr()
    }

    private fun autoApnOnClickListener(){
        apn_setting.setOnClickListener {

            // isAuto is read from the "AUTO" preference with a default of "0", not from the auto
            // field.
            startActivity<ESimApnSettingActivity>(
                "lteProfileItem" to lteProfileItem,
                "isAuto" to PrefUtils.get("AUTO","0"),
                "idx" to idx
            )
        }
    }

    private fun initToolbar() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }


    /**
     * Maps "4" to "IPv4 Only", "6" to "IPv6 Only" and "10" to "IPv4+v6"; any other code, including
     * null, shows "n/a". The label is stored in pdn and also written to txt_pdn_type.
     */
    private fun updatePdnType(pdnType: String?) {
        pdn = when (pdnType) {
            "4" -> "IPv4 Only"
            "6" -> "IPv6 Only"
            "10" -> "IPv4+v6"
            else -> "n/a"
        }
        txt_pdn_type.text = pdn
    }
}
