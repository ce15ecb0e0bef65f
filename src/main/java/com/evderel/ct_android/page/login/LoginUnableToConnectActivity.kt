/*
 * Screen shown when the app cannot reach the device, with a retry button and a link to Wi-Fi
 * settings. Retry shows loading and calls judgeToken; any token result then requests the LTE
 * status, and that reply decides what happens by its sim_status. Statuses 1 and 2 lead on to the
 * main tab or to FindPlaceActivity, 3 and 4 open PIN entry, and the other known values show a SIM
 * dialog. The SIM status and the remaining PIN and PUK counts are written to preferences before
 * that choice.
 */
package com.evderel.ct_android.page.login

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.dashboard.MainTabActivity
import com.evderel.ct_android.page.mount_odu.FindPlaceActivity
import com.evderel.ct_android.page.pin.EnterPinActivity
import com.evderel.ct_android.utils.DataManager
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import com.nx.kv.commonextensions.gone
import com.nx.kv.commonutils.AppManager
import com.nx.kv.commonutils.PrefUtils

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.activity_unable_to_connect.*

class LoginUnableToConnectActivity : BaseActivity() {
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).also {
            it.setView(this)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        btn.click {
            showLoading()
            // Loading stays up across both requests and is hidden only when the LTE status reply
            // arrives.
            loginViewModel.judgeToken()
        }
        go_to_wifi_setting.click {
            // From Android 10 the Wi-Fi panel opens over the app; older versions open the full
            // Wi-Fi settings screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startActivityForResult(Intent(Settings.Panel.ACTION_WIFI), 454)
            } else {
                startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), 454)
            }
        }
        // Assigning flags replaces every paint flag with underline alone, so anti-aliasing has to
        // be set again afterwards.
        go_to_wifi_setting.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        go_to_wifi_setting.paint.isAntiAlias = true
        connect_manually.gone()
    }

    override fun dataObserver() {
        // Fires for any token result, success or failure, and always moves on to the LTE status
        // request.
        loginViewModel.judgeTokenItemLiveData.observe(this, Observer {
            loginViewModel.getLteStatusStr()
        })
        loginViewModel.lteStatusItemLiveData?.observe(this, Observer { lteStatusItem ->
            hideLoading()
            LogUtils.i("BluetoothRtlManager.instance?.lteStatusItemLoginLiveData")
            // The comparison ignores case; on any other status nothing more happens once loading
            // is hidden.
            if (lteStatusItem.status.equals(getString(R.string.ok), true)) {
                LogUtils.i("BluetoothRtlManager.instance?.lteStatusItemLog1inLiveData")

                // Stored before the branch, so the values are saved even when a dialog is shown
                // instead of leaving the screen.
                PrefUtils.put("SIM_STATUS", lteStatusItem.result.sim_status)
                PrefUtils.put("COUNT_REMAIN_PIN", lteStatusItem.result.pin)
                PrefUtils.put("COUNT_REMAIN_PUK", lteStatusItem.result.puk)
                // Message for a SIM problem; empty when the flow moves on to another screen
                val flag = when (lteStatusItem.result.sim_status) {
                    "0" -> getString(R.string.initial_value)
                    "1" -> {
                        // Skipped only when this is a reconnect and the user is still logged in;
                        // then the screen just finishes. Otherwise every activity is finished and
                        // a new screen starts. For example, with isReconnect missing, the check is
                        // true and navigation happens.
                        if (!intent.getBooleanExtra("isReconnect",false)||!OduApplication.isLogin()) {
                            val list: MutableList<String> = PrefUtils.get("IS_INSTALL", mutableListOf())
                            AppManager.getAppManager().finishAllActivity()
                            // If scanCodeInfo is null, contains(null) is false and
                            // FindPlaceActivity opens.
                            if (list.contains(DataManager.scanCodeInfo?.bt)) {
                                startActivity(Intent(this@LoginUnableToConnectActivity, MainTabActivity::class.java))
                            } else {
                                startActivity(Intent(this@LoginUnableToConnectActivity, FindPlaceActivity::class.java))
                            }
                        }
                        finish()
                        ""
                    }
                    "2" -> {
                        // Same handling as status 1.
                        if (!intent.getBooleanExtra("isReconnect",false)||!OduApplication.isLogin()) {
                            val list: MutableList<String> = PrefUtils.get("IS_INSTALL", mutableListOf())
                            AppManager.getAppManager().finishAllActivity()
                            if (list.contains(DataManager.scanCodeInfo?.bt)) {
                                startActivity(Intent(this@LoginUnableToConnectActivity, MainTabActivity::class.java))
                            } else {
                                startActivity(Intent(this@LoginUnableToConnectActivity, FindPlaceActivity::class.java))
                            }
                        }
                        finish()
                        ""
                    }
                    "3" -> {
                        // Status 3 sends isPin true, and status 4 sends false; the reconnect flag
                        // is passed on unchanged.
                        startActivity(Intent(this@LoginUnableToConnectActivity, EnterPinActivity::class.java).apply {
                            putExtra("isPin", true)
                            putExtra("isReconnect",intent.getBooleanExtra("isReconnect",false))
                        })
                        finish()
                        ""
                    }
                    "4" -> {

                        startActivity(Intent(this@LoginUnableToConnectActivity, EnterPinActivity::class.java).apply {
                            putExtra("isPin", false)
                            putExtra("isReconnect",intent.getBooleanExtra("isReconnect",false))

                        })
                        finish()
                        ""
                    }
                    "5" -> getString(R.string.no_sim_card)
                    "6" -> getString(R.string.sim_error)

                    "7" -> getString(R.string.invalid_sim_card)

                    else -> ""

                }
                // Empty means the screen has already moved on, or the status was unknown, so no
                // dialog appears; status 0 still shows its initial-value message.
                if (!TextUtils.isEmpty(flag)) {
                    // MODEL defaults to 1; when it is 3, the eSIM dialog is shown and the
                    // SIM-specific message in flag is not used.
                    val model = PrefUtils.get("MODEL", 1)
                    if (model == 3)
                        DialogUtils.instance?.showTipDialog(this@LoginUnableToConnectActivity, getString(R.string.eSIM_working_title), getString(R.string.eSIM_working_des), getString(R.string.OK), null, object : DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }

                            override fun negativeButton(dialog: DialogInterface, which: Int) {

                            }
                        })
                    else
                        DialogUtils.instance?.showTipDialog(this@LoginUnableToConnectActivity, getString(R.string.Check_ODU_SIM_card), flag, getString(R.string.OK), null, object : DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }

                            override fun negativeButton(dialog: DialogInterface, which: Int) {

                            }
                        })
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initToolbar() {
        toolbar?.setNavigationOnClickListener { finish() }
    }

    override fun getLayoutId(): Int = R.layout.activity_unable_to_connect

}
