/*
 * Shows the Wi-Fi settings screen and handles changing the band steering mode. Tapping the switch
 * row opens a confirm dialog. Confirming sets isSetBandSteering and sends setBandSteering with the
 * stored band steering credentials. The ViewModel's success or error LiveData then shows a
 * 110-second reboot countdown and clears the flag. When the countdown ends, the rejoin screen
 * opens. The eye toggles and the SSID and password fields are bound again on every onResumeLazy.
 */
package com.evderel.ct_android.page.dashboard.tab_wifi

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseFragment
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.page.rejoin_wifi.RejoinBandSteeringManuallyWifiSsidCodeActivity
import com.evderel.ct_android.utils.DataManager
import com.evderel.ct_android.widget.BandSteeringBottomDialog
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.evderel.ct_android.widget.EditWifiProgressBar
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.nx.kv.commonextensions.click
import com.nx.kv.projectstructureutils.base.structure.IActivityView
import kotlin.LazyThreadSafetyMode
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

class WifiMainFragment : BaseFragment() {

    private var countDownProgressBar: EditWifiProgressBar? = null
    /**
     * Gates all three observers so that LiveData emissions act only after the user has confirmed a
     * change here. Whichever observer handles an emission first resets it to false, so later
     * emissions are ignored.
     */
    private var isSetBandSteering = false
    override fun getLayoutId(): Int {
        return R.layout.fragment_wifi_main_layout
    }

    /**
     * The ViewModel is created on first use and scoped to this fragment. The cast to IActivityView
     * throws ClassCastException if BaseFragment does not implement that interface.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this)
            .get(LoginViewModel::class.java).apply {
                setView(this@WifiMainFragment as IActivityView)
            }
    }

    override fun init(savedInstanceState: Bundle?) {
        isSetBandSteering = false
        // The switch starts from the global band steering state. The second_l block is hidden
        // while band steering is on, matching initData, which then fills only the t_ fields.
        view!!.findViewById<Switch>(R.id.switch_band_steering)
            .isChecked = OduApplication.isBandSteering

        view!!.findViewById<LinearLayout>(R.id.second_l)
            .visibility = if (OduApplication.isBandSteering) View.GONE else View.VISIBLE

        view!!.findViewById<ConstraintLayout>(R.id.switch_ct)
            .click {
               showRebootDialog()
            }
        view!!.findViewById<ImageView>(R.id.icon)
            .click {
                fragmentManager?.run {
                    BandSteeringBottomDialog().show(this, "tag")
                }
            }
        // The progress bar is built up front so the observers can show it later. They call it
        // through ?., so nothing is shown if it is still null.
        initCountDownProgressBar()
    }

    private fun showRebootDialog() {
        DialogUtils.instance?.showTipDialog(
            context,
            getString(R.string.edit_wifi_save_dialog_title),
            getString(R.string.edit_wifi_save_dialog_des),
            getString(R.string.edit_wifi_save_dialog_confirm),
            getString(R.string.edit_wifi_save_dialog_cancel),
            object : DialogImpl {
                override fun positiveButton(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    showLoading()
                    isSetBandSteering = true
                    // The mode requested is the opposite of what the switch shows: a checked
                    // switch sends "0" and an unchecked one sends "1". The switch itself is only
                    // flipped in the success observer. Each missing stored field is sent as an
                    // empty string.
                    loginViewModel.setBandSteering(
                        if (view!!.findViewById<Switch>(R.id.switch_band_steering).isChecked) "0" else "1",
                        DataManager.INSTANCE?.bandSteeringItem?.result?.ssid?:"",
                        DataManager.INSTANCE?.bandSteeringItem?.result?.secu_mode?:"",
                        DataManager.INSTANCE?.bandSteeringItem?.result?.wpa_cipher?:"",
                        DataManager.INSTANCE?.bandSteeringItem?.result?.wpa_PSK?:""
                    )
                }

                // Cancel sends nothing and leaves isSetBandSteering false, so the switch and the
                // screen stay as they were.
                override fun negativeButton(dialog: DialogInterface, which: Int) {}

            }
        )
    }


    private fun initCountDownProgressBar() {
        // This guard makes sure repeated init calls reuse the single bar instead of replacing one
        // that may be counting down.
        if (countDownProgressBar == null) {
            countDownProgressBar = object : EditWifiProgressBar(this.context) {
                // The countdown callback is moved onto the UI thread before it starts an activity.
                // The SSID and password extras come from bandSteeringItem and are null if that
                // data is missing.
                override fun countdownfinish() {
                    LogUtils.i("onFinish")
                    // After the reboot countdown, ask the user to rejoin the band steering network
                    ThreadUtils.runOnUiThread {
                        // If the fragment is detached when the countdown ends, no screen is opened.
                        this@WifiMainFragment.activity?.let { host ->
                            AnkoInternals.internalStartActivity(
                                host,
                                RejoinBandSteeringManuallyWifiSsidCodeActivity::class.java,
                                arrayOf(
                                    "tg_ssid" to DataManager.INSTANCE?.bandSteeringItem?.result?.ssid,
                                    "tg_password" to DataManager.INSTANCE?.bandSteeringItem?.result?.wpa_PSK
                                )
                            )
                        }
                    }

                }
            }
        }
    }

    private fun countDownTimer(timePeriod: Int) {
        object : CountDownTimer(timePeriod.toLong(), 1000) {

            override fun onTick(millisUntilFinished: Long) {
                LogUtils.i("millisUntilFinished" + millisUntilFinished)
            }

            override fun onFinish() {
                LogUtils.i("onFinish")
                loginViewModel.judgeTokenWifiMain()
            }

        }.start()
    }

    private fun initClick() {
        // Each tap switches between plain text and the password variation, and sets the eye icon
        // to match. If the field's inputType is neither of these two exact values, the tap changes
        // nothing.
        view!!.findViewById<RelativeLayout>(R.id.t_password_eye_r).click {
            val passwordView = view!!.findViewById<TextView>(R.id.t_password)
            if (passwordView.inputType == InputType.TYPE_CLASS_TEXT) {
                passwordView.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                view!!.findViewById<ImageView>(R.id.t_password_eye)
                    .setImageResource(R.mipmap.ic_visibility)
            } else if (passwordView.inputType == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                passwordView.inputType =
                    InputType.TYPE_CLASS_TEXT
                view!!.findViewById<ImageView>(R.id.t_password_eye)
                    .setImageResource(R.mipmap.ic_visibility_off)
            }
        }
        // This is the same toggle as above, applied to the f_password field and its own eye icon.
        view!!.findViewById<RelativeLayout>(R.id.f_password_eye_r).click {
            val passwordView = view!!.findViewById<TextView>(R.id.f_password)
            if (passwordView.inputType == InputType.TYPE_CLASS_TEXT) {
                passwordView.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                view!!.findViewById<ImageView>(R.id.f_password_eye)
                    .setImageResource(R.mipmap.ic_visibility)
            } else if (passwordView.inputType == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                passwordView.inputType =
                    InputType.TYPE_CLASS_TEXT
                view!!.findViewById<ImageView>(R.id.f_password_eye)
                    .setImageResource(R.mipmap.ic_visibility_off)
            }
        }
        // The fields are refilled on every resume, so values typed in but not saved are
        // overwritten by DataManager's cached data.
        initData()
    }

    private fun initData() {
        // In band steering mode only the t_ fields are filled, from the single band steering
        // result.
        if (OduApplication.isBandSteering) {
            val result = DataManager.INSTANCE?.bandSteeringItem?.result
            view!!.findViewById<TextView>(R.id.t_ssid).text = result?.ssid
            view!!.findViewById<TextView>(R.id.t_password).text = result?.wpa_PSK
        } else{
            // Entries are matched by ifname: "ath1" fills the t_ fields and "ath0" fills the f_
            // fields. Any other name is skipped. If a name appears twice, the later entry wins.
            DataManager.INSTANCE?.wifiSsidItem?.result?.data?.run {
                for (item in this) {
                    if (TextUtils.equals(item.ifname, "ath1")){
                        view!!.findViewById<TextView>(R.id.t_ssid).text = item.ssid
                    } else if (TextUtils.equals(item.ifname, "ath0")){
                        view!!.findViewById<TextView>(R.id.f_ssid).text = item.ssid
                    }
                }
            }
            DataManager.INSTANCE?.wifiPwdItem?.result?.data?.run {
                for (item in this) {
                    if (TextUtils.equals(item.ifname, "ath1")){
                        view!!.findViewById<TextView>(R.id.t_password).text = item.wpa_PSK
                    } else if (TextUtils.equals(item.ifname, "ath0")){
                        view!!.findViewById<TextView>(R.id.f_password).text = item.wpa_PSK
                    }
                }
            }
            DataManager.INSTANCE?.wifiSecItem?.result?.data?.run {
                for (item in this) {
                    if (TextUtils.equals(item.ifname, "ath1")){

                    } else if (TextUtils.equals(item.ifname, "ath0")){

                    }
                }
            }
        }

    }

    override fun dataObserver() {
        // On success the switch is flipped so it shows the newly requested mode. The loading view
        // is hidden and the countdown is shown with 110000 ms, which is 110 seconds.
        loginViewModel.baseBandSteeringModelItem.observe(this, Observer {
            if (isSetBandSteering){
                view!!.findViewById<Switch>(R.id.switch_band_steering).isChecked = !view!!.findViewById<Switch>(R.id.switch_band_steering).isChecked
                hideLoading()
                LogUtils.i("wifiMainErrorModelItemLiveData")
                countDownProgressBar?.setMsg("WiFi rebooting...")
                countDownProgressBar?.setTimer(110000)
                countDownProgressBar?.show()
                isSetBandSteering = false
            }
        })
        // On error the same reboot countdown is shown, but the switch is left unchanged, so it
        // still shows the old mode.
        loginViewModel.wifiMainErrorModelItemLiveData.observe(this, Observer {
            if (isSetBandSteering){
                hideLoading()
                LogUtils.i("wifiMainErrorModelItemLiveData")
                countDownProgressBar?.setMsg("WiFi rebooting...")
                countDownProgressBar?.setTimer(110000)
                countDownProgressBar?.show()
                isSetBandSteering = false
            }
        })
        // This observer posts "BandSteeringRefresh" on the default EventBus only if
        // isSetBandSteering is still set. That happens only when this emission arrives before
        // either of the other two observers has cleared the flag.
        loginViewModel.judgeTokenWifiMainItemLiveData.observe(this, Observer {
            if (isSetBandSteering){
                isSetBandSteering = false
                EventBus.getDefault().post("BandSteeringRefresh")
                hideLoading()
            }
        })
    }

    /**
     * initClick runs on each lazy resume. This sets the click listeners again and reloads the
     * fields from DataManager.
     */
    override fun onResumeLazy() {
        super.onResumeLazy()
        initClick()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
