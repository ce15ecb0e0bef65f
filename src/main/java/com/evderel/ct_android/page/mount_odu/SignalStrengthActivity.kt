/*
 * Runs an LTE signal test for mounting the ODU and shows the result as a progress ring, a
 * technology title and a quality label. A click on the main button while it reads "Test signal",
 * or any click on the secondary button, shows a spinner and calls getLteStatusStr on the shared
 * LoginViewModel. The reply arrives through lteStatusItemLiveData in dataObserver, which saves the
 * PIN/PUK counts, fills the title and ring, relabels the main button through updateView, then lets
 * showSignContent pick a quality band. When the main button reads "Start to use", it opens
 * MainTabActivity, asking for confirmation first if the help link is showing.
 */
package com.evderel.ct_android.page.mount_odu

import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.LteStatusItem
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.page.dashboard.MainTabActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.utils.SportProgressView
import com.evderel.ct_android.widget.DialogUtils
import com.evderel.ct_android.widget.FindPlaceDialog
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import com.nx.kv.commonutils.PrefUtils
import org.jetbrains.anko.startActivity

/**
 * BaseActivity supplies the layout through getLayoutId and calls init and dataObserver, so every
 * view lookup below assumes activity_signal_strength is inflated.
 */
class SignalStrengthActivity : BaseActivity() {
    /**
     * LazyThreadSafetyMode.NONE has no locking, so the first access must stay on the UI thread.
     * setView binds the model to this activity once, on first use.
     */
    private val loginViewModel: LoginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply { setView(this@SignalStrengthActivity) }
    }

    override fun getLayoutId(): Int = R.layout.activity_signal_strength

    /**
     * Wires the two buttons, the help link and the toolbar. The test result is handled only
     * through the observer in dataObserver.
     */
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        findViewById<TextView>(R.id.test_signal).click {
            val getSignStr =findViewById<TextView>(R.id.test_signal).getText()
            // The label decides the action. "Test signal" starts a test, "Start to use" leaves to
            // the dashboard, and any other text makes the click do nothing.
            if(getSignStr == "Test signal"){
                showLoading()
                loginViewModel.getLteStatusStr()
            }else if(getSignStr == "Start to use"){
                // A visible help link means the signal is weak, so ask before continuing
                if (findViewById<TextView>(R.id.txt_help).visibility == View.VISIBLE) {
                    // The cancel listener is empty, so declining only closes the dialog and leaves
                    // the user here to move the unit and test again.
                    DialogUtils.getInstance()?.twoBtnGeneralDialog(
                        this,
                        getString(R.string.Mount_the_ODU_in_this_place_title),
                        getString(R.string.Mount_the_ODU_in_this_place_des),
                        getString(R.string.cancel),
                        DialogInterface.OnClickListener { dialog, which -> },
                        getString(R.string.Continue),
                        DialogInterface.OnClickListener { dialog, which ->
                            startActivity<MainTabActivity>()
                            // Finishing removes this screen from the back stack, so Back from the
                            // dashboard does not return to the test.
                            finish()
                        }
                    )
                } else {
                    startActivity<MainTabActivity>()
                    finish()
                }

            }
        }

        // Unlike the main button, this one starts a new test whatever its label says.
        findViewById<TextView>(R.id.tv_test_signal).click {
            showLoading()
            loginViewModel.getLteStatusStr()
        }

        // setFlags replaces every paint flag, which would clear anti-aliasing. That is why
        // anti-aliasing is set again on the next line.
        findViewById<TextView>(R.id.txt_help).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG)
        findViewById<TextView>(R.id.txt_help).getPaint().setAntiAlias(true)
        findViewById<TextView>(R.id.txt_help).click{
            FindPlaceDialog().show(supportFragmentManager, "tag")
        }

    }



    /**
     * The observer follows this activity's lifecycle. The spinner is hidden on every reply, but
     * the screen changes only when status equals "ok" ignoring case. Other replies leave the
     * previous result on screen.
     */
    override fun dataObserver() {
        loginViewModel.lteStatusItemLiveData?.observe(this,
            Observer<LteStatusItem> {
                hideLoading()
                if (it.status.equals("ok",true)) {
                    // Saves the remaining PIN and PUK counts from the reply into preferences under
                    // fixed keys.
                    PrefUtils.put("COUNT_REMAIN_PIN", it.result.pin)
                    PrefUtils.put("COUNT_REMAIN_PUK", it.result.puk)
                    LogUtils.i(it.result.tech_status)

                    // An exact match with the lte string shows fog. Otherwise any status
                    // containing "5", such as "5G NSA", shows fig, and anything else is shown as
                    // sent.
                    if(TextUtils.equals(it.result.tech_status, getString(R.string.lte))){
                        findViewById<AppCompatTextView>(R.id.signal_title).text = getString(R.string.fog)
                    }else if(it.result.tech_status?.contains("5") == true){
                        findViewById<AppCompatTextView>(R.id.signal_title).text = getString(R.string.fig)
                    }else{
                        findViewById<AppCompatTextView>(R.id.signal_title).text = it.result.tech_status
                    }

                    // Signal level is scaled by 20 to a 0-100 progress value
                    findViewById<SportProgressView>(R.id.ev_progress).setProgress(it.result.signal_level.toInt() * 20f, 100f)
                    // Must run before showSignContent, because updateView forces the main button
                    // visible and relabels it, and the band styling is then applied on top.
                    updateView()
                    // The same scaled value picks the band. For example, level 3 gives 60, which
                    // is the fair band.
                    showSignContent(it.result.signal_level.toInt() * 20f)
                }
            }
        )
    }

    /**
     * Switches from the testing state to the result state and relabels the main button with
     * mount_the_Odu.
     */
    private fun updateView() {
        findViewById<AppCompatTextView>(R.id.testing).visibility = View.GONE
        findViewById<TextView>(R.id.tv_test_signal).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.signal_title).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.signal_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.test_signal).visibility = View.VISIBLE
        findViewById<TextView>(R.id.test_signal).text = getString(R.string.mount_the_Odu)
        findViewById<TextView>(R.id.tv_test_signal).visibility = View.VISIBLE
    }

    private fun testingView() {
        findViewById<AppCompatTextView>(R.id.testing).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_test_signal).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.signal_title).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.signal_content).visibility = View.GONE
        findViewById<TextView>(R.id.test_signal).visibility = View.GONE
        findViewById<TextView>(R.id.tv_test_signal).visibility = View.GONE
    }

    /**
     * Puts a fresh empty LiveData on the Bluetooth manager, so a signal value stored earlier is
     * not replayed to the next observer of that field.
     */
    override fun onDestroy() {
        super.onDestroy()
        BluetoothRtlManager.getInstance()?.lteStatusItemSignalLiveData = MutableLiveData()
    }

    /**
     * Bands on the 0-100 value: up to 20 is poor, up to 40 fair_to_poor, up to 60 fair, up to 80
     * good and up to 100 excellent. Values at or below zero fall into poor, and values above 100
     * change nothing. In the two weakest bands, the help link shows and the retest button is
     * filled while the main button is outlined. The three stronger bands swap the two styles and
     * hide the help link.
     */
    private fun showSignContent(progress: Float) {
        if (progress <= 20) {
            // A visible help link is what makes "Start to use" ask for confirmation. For example,
            // level 2 gives 40, the fair_to_poor band, so that dialog appears.
            findViewById<TextView>(R.id.txt_help).visibility = View.VISIBLE

            findViewById<TextView>(R.id.test_signal).setBackgroundResource(R.drawable.selector_btn_login_empty)
            findViewById<TextView>(R.id.test_signal).setTextColor(resources.getColor(R.color.colorHarleyDavidsonOrange))
            findViewById<TextView>(R.id.test_signal).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_test_signal).setBackgroundResource(R.drawable.selector_btn_login)
            findViewById<TextView>(R.id.tv_test_signal).setTextColor(resources.getColor(R.color.white))

            findViewById<AppCompatTextView>(R.id.signal_content).text = getString(R.string.poor)
            findViewById<AppCompatTextView>(R.id.signal_content).setTextColor(resources.getColor(R.color.colorSealBrown))
        }else if (progress > 0 && progress <= 40) {
            findViewById<TextView>(R.id.txt_help).visibility = View.VISIBLE

            findViewById<TextView>(R.id.test_signal).setBackgroundResource(R.drawable.selector_btn_login_empty)
            findViewById<TextView>(R.id.test_signal).setTextColor(resources.getColor(R.color.colorHarleyDavidsonOrange))
            findViewById<TextView>(R.id.test_signal).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_test_signal).setBackgroundResource(R.drawable.selector_btn_login)
            findViewById<TextView>(R.id.tv_test_signal).setTextColor(resources.getColor(R.color.white))
            
            findViewById<AppCompatTextView>(R.id.signal_content).text = getString(R.string.fair_to_poor)
            findViewById<AppCompatTextView>(R.id.signal_content).setTextColor(resources.getColor(R.color.colorSealBrown))
        } else if (progress > 40 && progress <= 60) {
            // From this band up, the help link is hidden, so "Start to use" goes straight to the
            // dashboard.
            findViewById<TextView>(R.id.txt_help).visibility = View.GONE

            findViewById<TextView>(R.id.test_signal).setBackgroundResource(R.drawable.selector_btn_login)
            findViewById<TextView>(R.id.test_signal).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.test_signal).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_test_signal).setBackgroundResource(R.drawable.selector_btn_login_empty)
            findViewById<TextView>(R.id.tv_test_signal).setTextColor(resources.getColor(R.color.colorHarleyDavidsonOrange))

            findViewById<AppCompatTextView>(R.id.signal_content).text = getString(R.string.fair)
            findViewById<AppCompatTextView>(R.id.signal_content).setTextColor(resources.getColor(R.color.colorSealBrown))
        } else if (progress > 60 && progress <= 80) {
            findViewById<TextView>(R.id.txt_help).visibility = View.GONE

            findViewById<TextView>(R.id.test_signal).setBackgroundResource(R.drawable.selector_btn_login)
            findViewById<TextView>(R.id.test_signal).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.test_signal).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_test_signal).setBackgroundResource(R.drawable.selector_btn_login_empty)
            findViewById<TextView>(R.id.tv_test_signal).setTextColor(resources.getColor(R.color.colorHarleyDavidsonOrange))

            findViewById<AppCompatTextView>(R.id.signal_content).text = getString(R.string.good)
            findViewById<AppCompatTextView>(R.id.signal_content).setTextColor(resources.getColor(R.color.green_12AA3F))
        }else if (progress > 80 && progress <= 100) {
            findViewById<TextView>(R.id.txt_help).visibility = View.GONE

            findViewById<TextView>(R.id.test_signal).setBackgroundResource(R.drawable.selector_btn_login)
            findViewById<TextView>(R.id.test_signal).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.test_signal).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_test_signal).setBackgroundResource(R.drawable.selector_btn_login_empty)
            findViewById<TextView>(R.id.tv_test_signal).setTextColor(resources.getColor(R.color.colorHarleyDavidsonOrange))

            findViewById<AppCompatTextView>(R.id.signal_content).text = getString(R.string.excellent)
            findViewById<AppCompatTextView>(R.id.signal_content).setTextColor(resources.getColor(R.color.green_12AA3F))
        }
    }

    /**
     * The safe call skips wiring if the layout has no toolbar. Otherwise, the navigation icon
     * simply closes this screen.
     */
    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener { finish() }
    }

}
