/*
 * Edits the SSID, password and security type of two interfaces, matched by ifname "ath11" (the t_
 * views) and "ath01" (the f_ views). On init the form is filled from the cached lists in
 * DataManager, and the starting values are kept in the origin fields. The save button reads the
 * form into the current fields, turns each spinner label into a secu_mode code and writes the new
 * SSIDs into the cached list. Only when an SSID changed does it send the cached SSID result as
 * JSON through LoginViewModel.putWifiSsid. The eye buttons switch each password field between
 * masked and visible.
 */
package com.evderel.ct_android.page.dashboard.tab_wifi

import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.utils.DataManager
import com.evderel.ct_android.widget.MySpinner
import com.blankj.utilcode.util.GsonUtils
import com.nx.kv.commonextensions.click

import org.jetbrains.anko.backgroundResource

class EditGuestWifiActivityCopy : BaseActivity() {

    /**
     * Filled in initData; the save handler compares against the SSID pair to decide whether to
     * send. Each stays null when the cache has no entry for that interface.
     */
    private var originTSsid: String? = null
    private var originFSsid: String? = null
    private var originTPwd: String? = null
    private var originFPwd: String? = null
    private var originTSec: String? = null
    private var originFSec: String? = null

    /**
     * Refilled from the form on every press of save; each Sec value becomes a secu_mode code only
     * when its spinner label matches one of the five labels in the save handler.
     */
    private var currentTSsid: String? = null
    private var currentFSsid: String? = null
    private var currentTPwd: String? = null
    private var currentFPwd: String? = null
    private var currentTSec: String? = null
    private var currentFSec: String? = null

    override fun getLayoutId(): Int = R.layout.activity_edit_wifi_guest_layout
    /**
     * Created on first access, in the save click, and given this activity through setView;
     * LazyThreadSafetyMode.NONE skips locking, and it is read only from UI callbacks here.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) { ViewModelProviders.of(this).get(LoginViewModel::class.java).also {
        it.setView(this)
    } }
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        initClick()
        initData()
        initSpinner()


    }

    override fun dataObserver() {
    }

    private fun initClick() {
        // The toggle checks the field's current transformation. A masked field becomes visible and
        // its icon changes to the off image, and a visible field is masked again; any other
        // transformation matches neither branch, so the tap does nothing.
        findViewById<ConstraintLayout>(R.id.t_password_eye_c).click {
            if (findViewById<EditText>(R.id.t_password).transformationMethod == PasswordTransformationMethod.getInstance()){
                findViewById<ImageButton>(R.id.t_password_eye).backgroundResource = R.mipmap.ic_visibility_off
                findViewById<EditText>(R.id.t_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else if (findViewById<EditText>(R.id.t_password).transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                findViewById<ImageButton>(R.id.t_password_eye).backgroundResource = R.mipmap.ic_visibility
                findViewById<EditText>(R.id.t_password).transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
        // Same toggle for the f_ password field and its eye icon.
        findViewById<ConstraintLayout>(R.id.f_password_eye_c).click {
            if (findViewById<EditText>(R.id.f_password).transformationMethod == PasswordTransformationMethod.getInstance()){
                findViewById<ImageButton>(R.id.f_password_eye).backgroundResource = R.mipmap.ic_visibility_off
                findViewById<EditText>(R.id.f_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else if (findViewById<EditText>(R.id.f_password).transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                findViewById<ImageButton>(R.id.f_password_eye).backgroundResource = R.mipmap.ic_visibility
                findViewById<EditText>(R.id.f_password).transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }


    private fun initData(){
        // The null-safe chain leaves the fields blank and the origin values null when the cache or
        // its result is missing. If several entries share an ifname, the last one fills both the
        // field and the origin value.
        DataManager?.wifiSsidItem?.result?.data?.forEach {
            if (TextUtils.equals(it.ifname, "ath11")){
                findViewById<EditText>(R.id.t_network_name).setText(it.ssid)
                originTSsid = it.ssid
            }
            else if (TextUtils.equals(it.ifname, "ath01")){
                findViewById<EditText>(R.id.f_network_name).setText(it.ssid)
                originFSsid = it.ssid
            }

        }
        // The password is the entry's wpa_PSK, filled by the same ifname matching as the SSIDs.
        DataManager?.wifiPwdItem?.result?.data?.forEach {
            if (TextUtils.equals(it.ifname, "ath11")){
                findViewById<EditText>(R.id.t_password).setText(it.wpa_PSK)
                originTPwd = it.wpa_PSK
            }
            else if (TextUtils.equals(it.ifname, "ath01")){
                findViewById<EditText>(R.id.f_password).setText(it.wpa_PSK)
                originFPwd = it.wpa_PSK
            }

        }
        // secu_mode codes map to the spinner positions of the security types
        DataManager?.wifiSecItem?.result?.data?.forEach {
            // originTSec keeps the raw code even when it matches none of the five cases, and in
            // that case the spinner keeps its default selection.
            if (TextUtils.equals(it.ifname, "ath11")){
                originTSec = it.secu_mode
                when {
                    TextUtils.equals(it.secu_mode, "8") -> findViewById<MySpinner>(R.id.t_spinner_type).setSelection(3)
                    TextUtils.equals(it.secu_mode, "2") ->findViewById<MySpinner>(R.id.t_spinner_type).setSelection(2)
                    TextUtils.equals(it.secu_mode, "10") ->findViewById<MySpinner>(R.id.t_spinner_type).setSelection(4)
                    TextUtils.equals(it.secu_mode, "0") ->findViewById<MySpinner>(R.id.t_spinner_type).setSelection(0)
                    TextUtils.equals(it.secu_mode, "9") ->findViewById<MySpinner>(R.id.t_spinner_type).setSelection(1)
                    else -> {

                    }
                }
            }
            else if (TextUtils.equals(it.ifname, "ath01")){
                originFSec = it.secu_mode
                when {
                    TextUtils.equals(it.secu_mode, "8") -> findViewById<MySpinner>(R.id.f_spinner_type).setSelection(3)
                    TextUtils.equals(it.secu_mode, "2") ->findViewById<MySpinner>(R.id.f_spinner_type).setSelection(2)
                    TextUtils.equals(it.secu_mode, "10") ->findViewById<MySpinner>(R.id.f_spinner_type).setSelection(4)
                    TextUtils.equals(it.secu_mode, "0") ->findViewById<MySpinner>(R.id.f_spinner_type).setSelection(0)
                    TextUtils.equals(it.secu_mode, "9") ->findViewById<MySpinner>(R.id.f_spinner_type).setSelection(1)
                    else -> {

                    }
                }
            }

        }
    }


    private fun initToolbar() {
        // These ids resolve through com.evderel.ncq_android.R, so that package's resources must
        // define them.
        val toolbar = findViewById<Toolbar>(com.evderel.ncq_android.R.id.toolbar)
        val saveBtn = findViewById<TextView>(com.evderel.ncq_android.R.id.btn_save)
        toolbar.setNavigationOnClickListener { finish() }

        saveBtn.setOnClickListener {
            currentTSsid = findViewById<EditText>(R.id.t_network_name).text.toString()
            currentFSsid = findViewById<EditText>(R.id.f_network_name).text.toString()
            currentTPwd = findViewById<EditText>(R.id.t_password).text.toString()
            currentFPwd = findViewById<EditText>(R.id.f_password).text.toString()
            currentTSec = findViewById<EditText>(R.id.t_network_name).text.toString()
            currentFSec = findViewById<EditText>(R.id.t_network_name).text.toString()

            // Labels are compared as exact strings, so a spinner label that matches no case leaves
            // currentTSec with the value assigned above. Example: the label "WPA2-AES/WPA3-AES"
            // gives "10", the same code that initData turns into position 4.
            when(findViewById<MySpinner>(R.id.t_spinner_type).selectedItem.toString()){
                "WPA2-AES/WPA3-AES" -> {
                    currentTSec = "10"
                }
                "OWE" -> {
                    currentTSec = "9"
                }
                "None" -> {
                    currentTSec = "0"
                }
                "WPA2-AES" -> {
                    currentTSec = "2"
                }
                "WPA3-AES" -> {
                    currentTSec = "8"
                }
            }
            when(findViewById<MySpinner>(R.id.f_spinner_type).selectedItem.toString()){
                "WPA2-AES/WPA3-AES" -> {
                    currentFSec = "10"
                }
                "OWE" -> {
                    currentFSec = "9"
                }
                "None" -> {
                    currentFSec = "0"
                }
                "WPA2-AES" -> {
                    currentFSec = "2"
                }
                "WPA3-AES" -> {
                    currentFSec = "8"
                }
            }

            // The cached list is changed in place before any request is made, so DataManager holds
            // the edited SSIDs whatever putWifiSsid then does.
            DataManager?.wifiSsidItem?.result?.data?.forEach {
                if (TextUtils.equals(it.ifname, "ath11")) it.ssid = currentTSsid ?: it.ssid
                else if (TextUtils.equals(it.ifname, "ath01")) it.ssid = currentFSsid ?: it.ssid
            }

            // Example: if only the ath01 name differs from originFSsid, the second clause is true,
            // and the whole result, with both interfaces, is serialised with GsonUtils and sent.
            if ((currentTSsid != null && currentTSsid != originTSsid) || (currentFSsid != null && currentFSsid != originFSsid)) {
                loginViewModel.putWifiSsid(GsonUtils.toJson(DataManager?.wifiSsidItem?.result))
            }

        }
    }




    private fun initSpinner() {
    }

}
