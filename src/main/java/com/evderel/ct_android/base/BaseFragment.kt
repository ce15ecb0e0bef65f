/*
 * Fragment counterpart of BaseActivity built on XLazyFragment, with the same loading and error
 * hooks. The progress bar is built from the fragment's context on first use, and unlike the
 * activity version, showLoading does not check whether the host is finishing. The lifecycle
 * overrides only call super.
 */
package com.evderel.ct_android.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.evderel.ct_android.R
import com.evderel.ct_android.helper.BaseProgressBar
import com.evderel.ct_android.page.login.LoginActivity
import com.evderel.ct_android.page.rejoin_wifi.RejoinWifiActivity
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.ActivityUtils
import com.nx.kv.projectstructureutils.base.net.NetError
import com.nx.kv.projectstructureutils.base.structure.XLazyFragment
import org.jetbrains.anko.support.v4.startActivity

/**
 *  对Fragment进行一次封装
 */

abstract class BaseFragment : XLazyFragment() {

    private var showTipDialog: android.app.AlertDialog? = null
    private var twoBtnGeneralDialog: android.app.AlertDialog? = null
    private var progressbar: BaseProgressBar? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun showLoading() {
        if (null == progressbar) {
            progressbar = BaseProgressBar(context)
        }
        // Shown only when not already visible, so repeated calls leave a single bar.
        if (!progressbar!!.isShowing) {
            progressbar?.show()
        }
    }

    /**
     * Dismiss is attempted only after showLoading has created a bar.
     */
    override fun hideLoading() {
        if (null != progressbar) {
            progressbar?.dismiss()
        }
    }

    override fun showErrorDialog(error: NetError?) {
        hideLoading()
        if (error != null) {
            // Type 6 shows one OK dialog at a time, whose button starts LoginActivity with
            // isReLogin set to true and then finishes every activity; other non-null types open
            // RejoinWifiActivity, and a null error only hides loading.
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
