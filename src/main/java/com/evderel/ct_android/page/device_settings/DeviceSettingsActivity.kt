/*
 * Runs a device settings screen that toggles an LED mode, confirms a factory reset, opens advanced
 * settings and can build a bottom sheet for resetting or removing the device. Each tap shows a
 * loading indicator and calls the shared LoginViewModel; LiveData observers registered in
 * dataObserver hide the indicator and then update the switch or navigate. The first LED status
 * request is sent only after all observers are attached. Device state lives in preferences under
 * "MODEL", "AUTO", "IS_INSTALL" and "AUTHID", read and written through PrefUtils get and put.
 */
package com.evderel.ct_android.page.device_settings

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.BaseModelItem
import com.evderel.ct_android.bean.ESimApnSettingsSimInfoItem
import com.evderel.ct_android.bean.FactoryResetItem
import com.evderel.ct_android.bean.LedStatusItem
import com.evderel.ct_android.launcher.SplashActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.page.network_settings.ResettingActivity
import com.evderel.ct_android.utils.DataManager
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import com.nx.kv.commonutils.AppManager
import com.nx.kv.commonutils.PrefUtils.get
import com.nx.kv.commonutils.PrefUtils.put
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.activity_device_settings.*
import org.jetbrains.anko.startActivity

/**
 *  The device settings page.
 */
class DeviceSettingsActivity : BaseActivity() {
    /**
     * Built on the first showDialog call by initResetDialog, then reused for later calls.
     */
    private var mShareDialog: Dialog? = null
    /**
     * pdn and auto keep the type and auto values from the last ok eSIM info response; auto is also
     * saved under "AUTO".
     */
    private var pdn: String? =null
    private var auto: String? = null

    private var builder: AlertDialog.Builder? = null
    /**
     * Created on first access; LazyThreadSafetyMode.NONE skips locking, so that first access must
     * come from one thread only.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            this.setView(this@DeviceSettingsActivity)
        }
    }
    override fun init(savedInstanceState : Bundle?) {
        initToolbar()
        builder = AlertDialog.Builder(this)

        autoApnOnClickListener()
    }
    override fun getLayoutId() : Int {
        return R.layout.activity_device_settings
    }

    override fun dataObserver() {
        //获取LED工作状态
        loginViewModel.ledStatusItemLiveData?.observe(this, Observer<LedStatusItem> {
            // Only an ok response moves the switch (checked when mode is "1"); the loading
            // indicator is hidden either way.
            if (TextUtils.equals(it.status,getString(R.string.ok))) {
                led_switch.isChecked = TextUtils.equals(it?.result?.mode, "1")
            }
            hideLoading()
        })
        //设置led工作状态
        loginViewModel.baseLedStatusItemLiveData?.observe(this, Observer<BaseModelItem> {
            hideLoading()
            if (TextUtils.equals(it.status,getString(R.string.ok))){
                // The set response carries no mode, so the switch is flipped locally. The click
                // handler sent the opposite of the checked state, so this matches: checked, "0"
                // sent, ok, unchecked. On failure the switch stays as it was.
                led_switch.isChecked = !led_switch.isChecked
            }
            hideLoading()
        })
        loginViewModel.eSimApnSettingSimInfoLiveData?.observe(this,
                Observer<ESimApnSettingsSimInfoItem> {
                    hideLoading()
                    // A null type skips the update, which keeps the earlier pdn and auto values.
                    if (TextUtils.equals(it.status,getString(R.string.ok)) && it.result.type != null) {
                        pdn = it.result.type
                        auto = it.result.auto
                        Log.i("SimStatus-TAG","M - set pdnType:$pdn")
                        put("AUTO",auto)
                    }
                    LogUtils.i("model"+get("MODEL",1).toString())
                })
        //恢复出厂设置
        loginViewModel.factoryResetItemLiveData?.observe(this, Observer<FactoryResetItem> {
            hideLoading()
            if(TextUtils.equals(it.status,getString(R.string.ok))) {
                // A successful reset opens ResettingActivity; a failure only hides the loading
                // indicator.
                startActivity<ResettingActivity>()
            }
        })
        // The indicator shown here is hidden by the LED status observer above.
        getNetData()
    }
    private fun getNetData() {
        showLoading()
        loginViewModel.getLedStatus()
    }

    private fun autoApnOnClickListener() {
        layout_switch.click {
            showLoading()
            // Requests the mode opposite to what the switch shows now; the switch itself changes
            // only when the set response arrives.
            if (led_switch.isChecked){
                loginViewModel.setLedStatus("0")

            }else{
                loginViewModel.setLedStatus("1")
            }
        }

        factory_reset.click {
            // MODEL defaults to 1, and only values 2 and 3 open a confirmation, so any other value
            // makes this tap do nothing. In both dialogs Cancel does nothing and Reset calls
            // factoryReset("1").
            val model = get("MODEL", 1)
            if (model == 2) {
                DialogUtils.getInstance()?.twoBtnGeneralDialog(getContext(),getString(R.string.factory_reset),
                        getString(R.string.factory_reset_des),getString(R.string.cancel),
                        DialogInterface.OnClickListener { _, _ ->
                        }, getString(R.string.reset), DialogInterface.OnClickListener { _, _ ->
                    showLoading()
                    loginViewModel.factoryReset("1")
                })
            } else if (model == 3) {
                // The model 3 message is written inline and says the eSIM is kept.
                DialogUtils.getInstance()?.twoBtnGeneralDialog(getContext(),getString(R.string.factory_reset),"This device will be restored to its factory default settings. You will need to set it up again. But the eSIM will NOT be removed.",getString(R.string.cancel),
                        DialogInterface.OnClickListener { _, _ ->
                        }, getString(R.string.reset), DialogInterface.OnClickListener { _, _ ->
                    showLoading()
                    loginViewModel.factoryReset("1")
                })
            }
        }
        advanced_settings.click {
            startActivity<AdvanceSettingsActivity>()
        }
    }

    private fun showDialog() {
        if (mShareDialog == null) {
            initResetDialog()
        }
        mShareDialog?.show()
    }

    private fun initResetDialog() {
        // A bottom-aligned sheet that can be closed by the back key or by tapping outside it.
        mShareDialog = Dialog(getContext(), R.style.dialog_bottom_full).apply {
            setCanceledOnTouchOutside(true)
        }
        mShareDialog?.setCancelable(true)
        val window = mShareDialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.share_animation)
        val view = View.inflate(getContext(), R.layout.bottom_sheet_dialog, null)
        view.findViewById<View>(R.id.first_l).setOnClickListener {
            // Acts only while the sheet is showing; it opens the confirmation and then dismisses
            // the sheet.
            if (mShareDialog != null && mShareDialog?.isShowing == true) {
                DialogUtils.getInstance()?.twoBtnGeneralDialog(getContext(),getString(R.string.factory_reset),
                        getString(R.string.factory_reset_des),getString(R.string.cancel),
                        DialogInterface.OnClickListener { _, _ ->
                        }, getString(R.string.reset), DialogInterface.OnClickListener { _, _ ->
                    showLoading()
                    loginViewModel.factoryReset("1")
                })
                mShareDialog?.dismiss()
            }
        }

        view.findViewById<View>(com.evderel.ncq_android.R.id.second_l).setOnClickListener {
            if (mShareDialog != null && mShareDialog?.isShowing == true) {
                if (mShareDialog != null && mShareDialog?.isShowing == true) {
                    DialogUtils.getInstance()?.twoBtnGeneralDialog(getContext(),getString(R.string.remove_this_ODU),
                            getString(R.string.remove_this_ODU_des),getString(R.string.cancel),
                            DialogInterface.OnClickListener { _, _ ->
                            }, getString(R.string.remove), DialogInterface.OnClickListener { _, _ ->
                        val isInstallList = get("IS_INSTALL", ArrayList<String>())
                        if (!TextUtils.isEmpty(DataManager.scanCodeInfo?.bt)) {
                            isInstallList.remove(DataManager.scanCodeInfo?.bt)
                        }
                        put("MODEL", 0)
                        put("IS_INSTALL", isInstallList)
                        put("AUTHID", "")
                        // Every open activity is finished before SplashActivity starts, so the app
                        // restarts from the splash screen.
                        AppManager.getAppManager().finishAllActivity()
                        startActivity<SplashActivity>()
                    })
                    mShareDialog?.dismiss()
                }
                mShareDialog?.dismiss()
            }
        }
        window?.setContentView(view)
        // Must run after setContentView; it makes the sheet full width and only as tall as its
        // content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun initToolbar() {
        // The toolbar's back arrow closes this screen.
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }
}
