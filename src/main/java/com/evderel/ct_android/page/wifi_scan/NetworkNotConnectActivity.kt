/*
 * Screen shown when there is no network connection. Its retry button shows loading and asks
 * LoginViewModel to check the token, and any value then posted to judgeTokenItemLiveData opens
 * LoginActivity and closes this screen. A separate underlined link opens the system Wi-Fi
 * controls. The view model is built on first use and bound to this activity through setView.
 */
package com.evderel.ct_android.page.wifi_scan

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.provider.Settings.ACTION_WIFI_SETTINGS

import androidx.lifecycle.ViewModelProviders

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.login.LoginActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.nx.kv.commonextensions.click

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.activity_network_not_connect.*

import org.jetbrains.anko.startActivity

class NetworkNotConnectActivity : BaseActivity() {

    private var requestCount = 1

    /**
     * LazyThreadSafetyMode.NONE skips locking, and setView attaches this activity once, on the
     * first access from either the click handler or dataObserver.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            setView(this@NetworkNotConnectActivity)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()

        // requestCount is reset on each tap before the token check starts.
        btn.click {
            requestCount = 1
            showLoading()
            loginViewModel.judgeToken()
        }

        go_to_wifi_setting.click {
            // Settings.Panel.ACTION_WIFI only exists from API 29 and shows a floating panel. Older
            // versions open the full Wi-Fi settings screen instead, with the same request code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startActivityForResult(Intent(Settings.Panel.ACTION_WIFI), 454)
            } else {
                startActivityForResult(Intent(ACTION_WIFI_SETTINGS), 454)
            }
        }

        // Assigning flags replaces every existing paint flag with only the underline, so
        // anti-aliasing has to be switched back on afterwards.
        go_to_wifi_setting.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        go_to_wifi_setting.paint.isAntiAlias = true //抗锯齿
    }

    /**
     * Returns false only when both the GPS and the network location providers are disabled. Either
     * one being on is enough.
     */
    fun isLocationServiceEnable(): Boolean {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
    }

    private fun showLocationAlertDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("Tips")
        builder.setMessage("App requires you to manually open the location permission. Do you want to continue?")
        // Ok opens the system location source settings for a result with request code 10001.
        // Cancel just lets the dialog close.
        builder.setPositiveButton("Ok") { dialog, which ->
            val intent = Intent()
            intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
            startActivityForResult(intent, 10001)
        }
        builder.setNegativeButton("Cancel") { dialog, which ->
        }

        builder.show()
    }

    override fun dataObserver() {
        loginViewModel.run {
            // The emitted value is not inspected: any emission leads to the login screen, and
            // finish removes this screen so Back does not return to it.
            judgeTokenItemLiveData.observe(this@NetworkNotConnectActivity) {
                startActivity<LoginActivity>()
                finish()
            }

            errorModelItemLiveData.observe(this@NetworkNotConnectActivity) {
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_network_not_connect
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initToolbar() {
        // The toolbar is nullable, so if the layout has none, no navigation handler is installed.
        toolbar?.apply {
            setNavigationOnClickListener { finish() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

}
