/*
 * Shows the device's identifiers, firmware versions and MAC address on one screen. init fills in
 * the SIM type from the stored MODEL preference and starts a single request. Each observer in
 * dataObserver then triggers the next request when its response arrives, so device info leads to
 * firmware info, which leads to MAC info. The loading indicator is shown once at the start, hidden
 * early if device or firmware info fails, and always hidden when a MAC response arrives.
 */
package com.evderel.ct_android.page.device_information

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.DeviceInfoItem
import com.evderel.ct_android.bean.FwInfoItem
import com.evderel.ct_android.bean.MacInfoItem
import com.evderel.ct_android.bean.MacInfoListItem
import com.evderel.ct_android.page.login.LoginViewModel
import com.nx.kv.commonutils.PrefUtils

import kotlin.LazyThreadSafetyMode

class DeviceInfoActivity : BaseActivity() {
    /**
     * The view model is created on first access without synchronization, and setView hands it this
     * activity.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            setView(this@DeviceInfoActivity)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        // The default here is 2, so with no stored MODEL the screen shows "Nano Sim". Any value
        // other than 2 or 3 leaves the layout's own text.
        val modelInfo = PrefUtils.get("MODEL", 2)
        if (modelInfo == 2) {
            findViewById<TextView>(R.id.sim_type).setText("Nano Sim")
        } else if (modelInfo == 3) {
            findViewById<TextView>(R.id.sim_type).setText("eSim")
        }
        getDeviceData()
    }

    private fun getDeviceData() {
        showLoading()
        loginViewModel.getDeviceInfo()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }
    }

    // Device info, firmware info and MAC info are requested one after another.
    override fun dataObserver() {
        loginViewModel.deviceInfoItemLiveData?.observe(this) { st: DeviceInfoItem ->
            if (TextUtils.equals(
                    st.status,
                    getString(R.string.ok)
                )
            ) {
                updateDeviceInfo(st)
            } else {
                // Only the spinner is hidden on failure. The fields keep their layout values.
                hideLoading()
            }
            // The firmware request runs whatever the status, so a failed device-info call still
            // moves on down the chain.
            loginViewModel.getFwInfo()
        }
        loginViewModel.fwInfoItemLiveData?.observe(this) { st: FwInfoItem ->
            if (TextUtils.equals(
                    st.status,
                    getString(R.string.ok)
                )
            ) {
                updateFwInfo(st)
            } else {
                hideLoading()
            }
            // As above, the MAC request runs even when the firmware response is not ok.
            loginViewModel.getMacInfo()
        }
        loginViewModel.macInfoItemLiveData?.observe(this) { st: MacInfoItem ->
            hideLoading()
            if (TextUtils.equals(
                    st.status,
                    getString(R.string.ok)
                )
            ) {
                updateMacInfo(st)
            }
        }
        loginViewModel.macInfoListItemLiveData?.observe(this) { st: MacInfoListItem ->
            hideLoading()
            if (TextUtils.equals(
                    st.status,
                    getString(R.string.ok)
                )
            ) {
                val textView = findViewById<TextView>(R.id.txt_mac)
                // Only the first entry's address is used. An empty or null list clears the field,
                // and unlike updateMacInfo the value is not uppercased.
                val macInfo = st.result?.data?.firstOrNull()?.macaddr
                textView.text = macInfo
            }
        }
    }

    private fun updateDeviceInfo(deviceInfoResult: DeviceInfoItem) {
        findViewById<TextView>(R.id.txt_imei).text = deviceInfoResult.result.imei
        findViewById<TextView>(R.id.txt_iccid).text = deviceInfoResult.result.iccid
        findViewById<TextView>(R.id.txt_imsi).text = deviceInfoResult.result.imsi
        findViewById<TextView>(R.id.txt_msimdn).text = deviceInfoResult.result.msisdn
    }

    private fun updateFwInfo(fwInfoItem: FwInfoItem) {
        // The default is 0 here, not 2 as in init, so with no stored MODEL the model and SIM
        // labels are left as they were.
        val modelInfo =
            PrefUtils.get("MODEL", 0)
        if (modelInfo == 2) {
            findViewById<TextView>(R.id.txt_model).setText("NCQ2200B2V")
            findViewById<TextView>(R.id.sim_type).setText("Nano SIM")
        } else if (modelInfo == 3) {
            findViewById<TextView>(R.id.txt_model).setText("NCQ2200B2V")
            findViewById<TextView>(R.id.sim_type).setText("eSIM")
        }
        findViewById<TextView>(R.id.txt_firmware_version).text = fwInfoItem.result.apps
        findViewById<TextView>(R.id.txt_hardware_version).text = fwInfoItem.result.modem
    }

    private fun updateMacInfo(macInfoItem: MacInfoItem) {
        val textView = findViewById<TextView>(R.id.txt_mac)
        // The address is uppercased before display, for example "aa:bb" becomes "AA:BB".
        textView.text = macInfoItem.result.macaddr.uppercase()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_deviceinfo
    }
}
