/*
 * Abstract base for activities. On create it registers with AppManager and sets a transparent,
 * dark-mode status bar; on resume it passes itself to the BluetoothRtlManager singleton; on
 * destroy it asks AppManager to finish it. It also fills in XActivity's loading and error hooks
 * with a lazily created progress bar and a session-expired dialog.
 */
package com.evderel.ct_android.base

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import com.evderel.ct_android.R
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.helper.BaseProgressBar
import com.evderel.ct_android.page.login.LoginActivity
import com.evderel.ct_android.page.rejoin_wifi.RejoinWifiActivity
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.evderel.ct_android.widget.StatusBarUtil
import com.blankj.utilcode.util.ActivityUtils
import com.nx.kv.commonutils.AppManager
import com.nx.kv.projectstructureutils.base.net.NetError
import com.nx.kv.projectstructureutils.base.structure.XActivity
import org.jetbrains.anko.startActivity

/**
 *  对Activity进行一次封装
 */

abstract class BaseActivity : XActivity() {

    private var twoBtnGeneralDialog: android.app.AlertDialog? = null
    private var showTipDialog: android.app.AlertDialog? = null


    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        return super.onCreateView(name, context, attrs)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.getAppManager().addActivity(this)

        // 设置电池栏黑色区
        StatusBarUtil.setTransparentForWindow(this)
        StatusBarUtil.setDarkMode(this)

    }

    override fun onResume() {
        super.onResume()
        // Called on every resume rather than once in onCreate; the safe call skips it when
        // getInstance returns null.
        BluetoothRtlManager.getInstance()?.initContext(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.getAppManager().finishActivity(this)
    }

    /**
     * The progress bar is created on first use and then reused; it is not shown when the activity
     * is finishing or the bar is already visible, so repeated calls leave a single bar on screen.
     */
    override fun showLoading() {
        if (null == progressbar) {
            progressbar = BaseProgressBar(this)
        }

        if (!isFinishing && !progressbar!!.isShowing) {
            progressbar?.show()
        }
    }

    override fun hideLoading() {
        progressbar?.dismiss()
    }

    private  var progressbar: BaseProgressBar? = null

    override fun showErrorDialog(error: NetError?) {
        hideLoading()
        if (error != null) {
            // Type 6 opens a single OK dialog whose button starts LoginActivity with isReLogin set
            // to true and then finishes all activities; the showing check stops a second dialog
            // from stacking. Any other non-null error type opens RejoinWifiActivity, and a null
            // error only hides the loading bar.
            if (error.type == 6) {
                // 弹出询问弹窗
                if (showTipDialog == null || !showTipDialog!!.isShowing) {
                    showTipDialog = DialogUtils.getInstance()?.showTipDialog(
                        context,
                        getString(R.string.base_session_error),
                        getString(R.string.base_session_des),
                        getString(R.string.OK),
                        null,
                        object : DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                                startActivity<LoginActivity>(
                                    Pair(
                                        "isReLogin",
                                        true
                                    )
                                )
                                ActivityUtils.finishAllActivities()
                            }

                            override fun negativeButton(dialog: DialogInterface, which: Int) {

                            }

                        })
                }
            } else {
                startActivity<RejoinWifiActivity>()
            }
        }
    }





}
