/*
 * Shows the radio figures of the cellular link in a 4G block and a 5G block. init asks for the LTE
 * figures. Either LTE reply, one cell or a list of cells, fills the 4G block when its status is
 * ok. Then, ok or not, it asks for the 5G figures if the technology text contains "5". The 5G
 * reply arrives as raw text and is parsed here; only an ok reply fills the 5G block and makes it
 * visible.
 */
package com.evderel.ct_android.page.rsrp

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.RadioData5GItem
import com.evderel.ct_android.page.login.LoginViewModel
import com.blankj.utilcode.util.GsonUtils

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.activity_radio_data.*

/**
 * Radio figures of the ODU's cellular link. Started with "tech_status" (LteStatusItem.tech_status):
 * the LTE cell figures come from the cellular info call; when the technology is 5G (it contains
 * "5", as the cellular screen judges it) the NR figures of the signal info call follow.
 */
class RadioDataActivity : BaseActivity() {
    // Stays empty when the extra is missing, so get5G then never asks for 5G figures.
    private var techStatus = ""

    // Built on first use in init or dataObserver; setView binds it to this screen.
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            setView(this@RadioDataActivity)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_radio_data
    }

    override fun init(savedInstanceState: Bundle?) {
        toolbar.setNavigationOnClickListener { finish() }
        techStatus = intent.getStringExtra("tech_status") ?: ""
        txt_tech_status.text = techStatus
        showLoading()
        loginViewModel.get4GInfoStr()
    }

    override fun dataObserver() {
        loginViewModel.radioData4GItemLiveData.observe(this) {
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                it.result.apply { show4G(listOf(cell4G(band, bandw, pci, rsrp, rsrq, rssi, sinr))) }
            }
            // Runs even after a failed LTE reply, so the 5G figures can still load.
            get5G()
        }
        loginViewModel.radioData4GListItemLiveData.observe(this) {
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                show4G(it.result.data.map { c -> cell4G(c.band, c.bandw, c.pci, c.rsrp, c.rsrq, c.rssi, c.sinr) })
            }
            get5G()
        }
        // This call posts the raw reply text, so it is parsed here.
        loginViewModel.radioData5GItemLiveData.observe(this) {
            val item = GsonUtils.fromJson(it, RadioData5GItem::class.java)
            if (TextUtils.equals(item.status, getString(R.string.ok))) {
                item.result.apply {
                    txt_5g.text = lines(listOf("Band" to `5g_band`, "Bandwidth" to `5g_bandw`, "PCI" to `5g_pci`,
                        "RSRP (dBm)" to `5g_rsrp`, "RSRQ (dB)" to `5g_rsrq`, "SINR (dB)" to `5g_sinr`))
                }
                layout_5g.visibility = View.VISIBLE
            }
        }
    }

    private fun get5G() {
        // Any "5" in the text matches, e.g. "5G SA" or "LTE+5G"; "LTE" alone skips the call.
        if (techStatus.contains("5")) {
            showLoading()
            loginViewModel.get5GInfoStr()
        }
    }

    /** One block per LTE cell. */
    private fun show4G(cells: List<String>) {
        // Two cells become two blocks separated by a blank line.
        txt_4g.text = cells.joinToString("\n\n")
    }

    private fun cell4G(band: String?, bandw: String?, pci: String?, rsrp: String?, rsrq: String?, rssi: String?, sinr: String?) =
        lines(listOf("Band" to band, "Bandwidth" to bandw, "PCI" to pci, "RSRP (dBm)" to rsrp, "RSRQ (dB)" to rsrq,
            "RSSI (dBm)" to rssi, "SINR (dB)" to sinr))

    // A null value prints as an empty field, e.g. "PCI: ", so every label shows even when a figure
    // is missing.
    private fun lines(rows: List<Pair<String, String?>>) = rows.joinToString("\n") { "${it.first}: ${it.second ?: ""}" }
}
