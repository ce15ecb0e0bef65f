/*
 * Shows two Wi-Fi networks' SSID, password and enabled state from DataManager, lets the user
 * toggle each password's visibility, and builds a Wi-Fi QR code payload for each network. On every
 * lazy resume, initData fills the views and stores both security modes, and initClick then wires
 * the listeners. The QR listeners read those stored modes later, at tap time. Views and fields
 * prefixed t_ take entries whose ifname is "ath11", and those prefixed f_ take "ath01".
 */
package com.evderel.ct_android.page.dashboard.tab_wifi

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseFragment
import com.evderel.ct_android.utils.DataManager
import com.evderel.ct_android.widget.QrCodeDialog
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import com.nx.kv.commonextensions.gone
import com.nx.kv.commonextensions.show

import kotlinx.android.synthetic.main.fragment_wifi_guest_layout.*

import org.jetbrains.anko.support.v4.startActivity

class WifiGuestFragment : BaseFragment() {

    /**
     * Set by initData from the "ath01" security entry. While it is still null, the QR payload
     * falls into the WPA branch.
     */
    private var f_secu_mode: String? = null
    private var t_secu_mode: String? = null
    @SuppressLint("SetTextI18n", "LogNotTimber")
    private fun initClick() {
        t_password_eye_r.click {
            // 1 is TYPE_CLASS_TEXT (visible) and 129 is TYPE_CLASS_TEXT (1) plus
            // TYPE_TEXT_VARIATION_PASSWORD (128), so each tap flips between the two. Any other
            // input type leaves the field and icon unchanged.
            when (t_password.inputType) {
                1 -> {
                    t_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    t_password_eye.setImageResource(R.mipmap.ic_visibility)
                }
                129 -> {
                    t_password.inputType = InputType.TYPE_CLASS_TEXT
                    t_password_eye.setImageResource(R.mipmap.ic_visibility_off)
                }
            }
        }
        f_password_eye_r.click {
            when (f_password.inputType) {
                1 -> {
                    f_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    f_password_eye.setImageResource(R.mipmap.ic_visibility)
                }
                129 -> {
                    f_password.inputType = InputType.TYPE_CLASS_TEXT
                    f_password_eye.setImageResource(R.mipmap.ic_visibility_off)
                }
            }
        }
        t_wifi_qrcode.click {
            // If the fragment is not attached, fragmentManager is null and no dialog is shown.
            fragmentManager?.let {
                val dialog = QrCodeDialog()
                // Modes "0" and "9" give a T:nopass payload, and every other value, null included,
                // gives T:WPA. For example, SSID "a;b" with mode "3" and password "p" yields
                // "WIFI:S:a\;b;T:WPA;P:p".
                val info = when (t_secu_mode) {
                    "0", "9" -> "WIFI:S:" + escapeQr(t_ssid.text) + ";T:nopass;P:" + escapeQr(t_password.text)
                    else -> "WIFI:S:" + escapeQr(t_ssid.text) + ";T:WPA;P:" + escapeQr(t_password.text)
                }
                dialog.showInfo(info)
                dialog.show(it,"tag")
            }
        }
        f_wifi_qrcode.click {
            fragmentManager?.let {
                val dialog = QrCodeDialog()
                val info = when (f_secu_mode) {
                    "0", "9" -> "WIFI:S:" + escapeQr(f_ssid.text) + ";T:nopass;P:" + escapeQr(f_password.text)
                    else -> "WIFI:S:" + escapeQr(f_ssid.text) + ";T:WPA;P:" + escapeQr(f_password.text)
                }
                dialog.showInfo(info)
                dialog.show(it,"tag")
            }
        }
        go_guest_wifi_setting.click {
            startActivity<EditGuestWifiActivity>()
        }
    }


    /**
     * Puts a backslash before each \ ; , : or " so these characters cannot be read as field
     * separators in the WIFI: payload. For example, "x:y" becomes "x\:y".
     */
    private fun escapeQr(value: CharSequence): String {
        val sb = StringBuilder()
        for (c in value) {
            if (c == '\\' || c == ';' || c == ',' || c == ':' || c == '"') sb.append('\\')
            sb.append(c)
        }
        return sb.toString()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_wifi_guest_layout
    }

    @SuppressLint("SetTextI18n", "LogNotTimber")
    private fun initData() {
        // Entries for "ath11" and "ath01" both drive the same enable/no_enable views, so the
        // matching entry that comes last in the list decides which view is visible.
        DataManager?.wifiSsidItem?.result?.data?.forEachIndexed { _, data ->
            if (TextUtils.equals(data.ifname, "ath11")) {
                t_ssid.text = data.ssid
                if (data.enable == "1") {
                    enable.show()
                    no_enable.gone()
                } else {
                    enable.gone()
                    no_enable.show()
                }
            } else if (TextUtils.equals(data.ifname, "ath01")) {
                f_ssid.text = data.ssid
                if (data.enable == "1") {
                    enable.show()
                    no_enable.gone()
                } else {
                    enable.gone()
                    no_enable.show()
                }
            }
        }
        // Entries whose ifname is neither "ath11" nor "ath01" are ignored in this loop and in the
        // other two.
        DataManager?.wifiPwdItem?.result?.data?.forEachIndexed { _, data ->
            if (TextUtils.equals(data.ifname, "ath11")) {
                t_password.text = data.wpa_PSK
            } else if (TextUtils.equals(data.ifname, "ath01")) {
                f_password.text = data.wpa_PSK
            }
        }
        DataManager?.wifiSecItem?.result?.data?.forEachIndexed { _, data ->
            if (TextUtils.equals(data.ifname, "ath11")) {
                t_secu_mode = data.secu_mode
                LogUtils.i(t_secu_mode + "t_secu_mode")

            } else if(TextUtils.equals(data.ifname, "ath01")) {
                f_secu_mode = data.secu_mode
                LogUtils.i(f_secu_mode + "f_secu_mode")

            }
        }
    }

    override fun init(savedInstanceState: Bundle?) {

    }

    /**
     * initData must run before initClick is useful, because the QR listeners depend on the
     * security modes that initData stores. Running both on each resume refreshes the views from
     * the current DataManager contents.
     */
    override fun onResumeLazy() {
        super.onResumeLazy()
        initData()
        initClick()
    }

    override fun dataObserver() {
    }
}
