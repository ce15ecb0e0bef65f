package com.evderel.ct_android.page.pin

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.page.dashboard.MainTabActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.page.wifi_setting.WifiSettingActivity
import com.evderel.ct_android.utils.DataManager
import com.evderel.ct_android.utils.SoftKeyBoardListener
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.nx.kv.commonextensions.click
import com.nx.kv.commonutils.PrefUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_enter_pin.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.startActivity

class EnterPinActivity : BaseActivity() {
    // 0: SIM PIN entry, 1: PUK entry, 2: new PIN entry, 3: new PIN confirmation
    private var judgeStatus = 0
    private var isNeedTranslateTopView = false
    private lateinit var errorDialog: AlertDialog
    private var topViewTranslateY = 0F
    private var requestLteStatusNum = 0
    /**
     * The stored count plus one, because init calls judgePinOrPuk(0, false), which subtracts one
     * before showing it. For example, a stored "3" becomes 4 here and 3 on screen. Later server
     * values are written to PrefUtils but are not read back into this field while the activity
     * lives.
     */
    private var countRemainPin: Int = Integer.parseInt(PrefUtils.get("COUNT_REMAIN_PIN", "0"))+1
    /**
     * Same plus-one offset as countRemainPin, for the PUK path: judgePinOrPuk(1, …) subtracts one
     * each time it is called.
     */
    private var countRemainPuk: Int = Integer.parseInt(PrefUtils.get("COUNT_REMAIN_PUK", "0"))+1
    /**
     * The new PIN typed in state 2, kept so state 3 can compare the confirmation against it before
     * sending it with pukCode.
     */
    private var newPin = ""
    /**
     * The PUK typed in state 1. It is only held locally; it reaches the device in state 3,
     * together with newPin.
     */
    private var pukCode = ""
    /**
     * Poll ceiling for SIM statuses other than "8". The unlock observers reset it to 3 before each
     * polling round.
     */
    private var requestLteStatusCountNum = 3
    /**
     * The pending one-second delay before the next LTE status request. It is disposed in onDestroy
     * so no request fires after the activity is gone.
     */
    private var lteStatusTimer: Disposable? = null
    /**
     * NONE skips synchronization, so this must only be first touched from the main thread.
     * setView(this) runs once, when the model is first fetched.
     */
    private val loginViewModel: LoginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).also { it.setView(this) }
    }
    /**
     * Listeners are attached before judgePinOrPuk runs, so the first updateView and text changes
     * already have handlers in place. The "isPin" extra defaults to true, which starts in PIN
     * entry. Otherwise it starts in PUK entry, with no error dialog shown in either case.
     */
    override fun init(savedInstanceState: Bundle?) {
        initializeErrorDialog()
        addedtPasswordListener()
        addBtnPasswordVisibleListener()
        keyboardListener()
        initClick()
        initToolbar()
        if (intent.getBooleanExtra("isPin",true)) {
            judgePinOrPuk(0,false)
        } else {
            judgePinOrPuk(1,false)
        }
        // Shows the loading indicator; the getRememberPinItemLiveData observer hides it when the
        // device answers.
        getNetData()
    }

    override fun dataObserver() {
        // Answers to getRememberSimPin, from startup or after a set request. Only an "ok" status
        // changes the stored flag and the checkbox, and only enable == "1" counts as on.
        loginViewModel.getRememberPinItemLiveData?.observe(this, Observer {
            hideLoading()
            if(TextUtils.equals(it.status,getString(R.string.ok))){
                if(TextUtils.equals(it.result?.enable,"1")){
                    PrefUtils.put("IS_REMEMBER_PIN", true)
                    findViewById<AppCompatImageView>(R.id.check_img).setImageResource(R.mipmap.ic_checkbox)
                }else{
                    PrefUtils.put("IS_REMEMBER_PIN", false)
                    findViewById<AppCompatImageView>(R.id.check_img).setImageResource(R.mipmap.ic_checkbox_off)
                }
            }
        })
        // The answer is re-read on both success and failure, so the checkbox ends up matching the
        // device, not the optimistic state set in initClick. The re-read's observer also hides the
        // loading indicator.
        loginViewModel.setRememberPinItemLiveData?.observe(this, Observer {
            if(TextUtils.equals(it.status,getString(R.string.ok))){
                ToastUtils.showShort(getString(R.string.setup_successful))
                loginViewModel.getRememberSimPin()
            }else{
                loginViewModel.getRememberSimPin()
            }
        })
        // On success, polling starts at request 1 of at most 3, and the SIM status decides what
        // comes next. On failure, judgePinOrPuk(1, true) uses up one PUK attempt and returns to
        // PUK entry, so the user must type the PUK and the new PIN again.
        loginViewModel.unlockPukItemLiveData?.observe(this, Observer {
            if(TextUtils.equals(it.status,getString(R.string.ok))){
                requestLteStatusNum=1
                requestLteStatusCountNum=3
                loginViewModel.getLteStatusStr()
            }else{
                hideLoading()
                judgePinOrPuk(1, true)
            }
        })

        // Same polling start as for PUK. On failure judgeStatus is still 0 here, since the request
        // is only sent from PIN entry, so one PIN attempt is used up and the wrong-PIN dialog
        // appears.
        loginViewModel.unlockPinItemLiveData?.observe(this, Observer {
            if(TextUtils.equals(it.status,getString(R.string.ok))){
                requestLteStatusNum=1
                requestLteStatusCountNum=3
                loginViewModel.getLteStatusStr()
            }else{
                hideLoading()
                judgePinOrPuk(judgeStatus, true)
            }
        })
        // Every "ok" reply stores the device's remaining PIN and PUK counts and the SIM status.
        // Replies with any other status are not acted on here.
        loginViewModel.lteStatusItemLiveData?.observe(this, Observer {
            if(TextUtils.equals(it.status,getString(R.string.ok))){
                PrefUtils.put("COUNT_REMAIN_PIN",it.result.pin)
                PrefUtils.put("COUNT_REMAIN_PUK",it.result.puk)
                PrefUtils.put("SIM_STATUS",it.result.sim_status)
                when(it.result.sim_status){
                    "1","2" -> {
                        hideLoading()
                        if (DataManager.judgeNetworkItem?.result?.get(0)?.WiFiChanged== "000000000000") {
                            startActivity<WifiSettingActivity>()
                        } else {
                            startActivity<MainTabActivity>()
                        }
                        finish()
                        return@Observer
                    }
                    "8"->{
                        if(requestLteStatusNum==20){
                            hideLoading()
                            // After the PIN flow the PIN error is shown. After any PUK step
                            // (states 1–3) the user goes back to PUK entry, which uses up a PUK
                            // attempt.
                            if(judgeStatus==0){
                                judgePinOrPuk(judgeStatus, true)
                            }else{
                                judgePinOrPuk(1, true)
                            }
                        }else{
                            // Each retry waits one second on the io scheduler, then bumps the
                            // counter and re-requests on the main thread. Only one timer is stored
                            // at a time.
                            lteStatusTimer = Observable.timer(1, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    requestLteStatusNum+=1
                                    loginViewModel.getLteStatusStr()
                                }
                        }
                        return@Observer
                    }
                }

                // Any other status retries until requestLteStatusNum reaches
                // requestLteStatusCountNum. With the reset values that is 3 requests: the first
                // plus two retries about a second apart.
                if(requestLteStatusNum>=requestLteStatusCountNum){
                    hideLoading()
                    if(judgeStatus==0){
                        judgePinOrPuk(judgeStatus, true)
                    }else{
                        judgePinOrPuk(1, true)
                    }
                }else{
                    lteStatusTimer = Observable.timer(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            requestLteStatusNum+=1
                            loginViewModel.getLteStatusStr()
                        }
                }
            }
        })

    }

    private fun getNetData() {
        showLoading()
        loginViewModel.getRememberSimPin()

    }

    private fun initToolbar() {
        // The navigation icon closes the screen without sending anything to the device.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }
    private fun initClick() {
        // Turning the option off needs confirmation; turning it on does not. In both cases the
        // preference and icon change at once, before the device replies, and
        // setRememberPinItemLiveData later re-reads the real value.
        remember_pin.click {
            if(PrefUtils.get("IS_REMEMBER_PIN",false)){
                DialogUtils.getInstance()?.showTipDialog(this,getString(R.string.please_confirm_your_action),getString(R.string.please_confirm_your_action_des),getString(R.string.OK),getString(R.string.cancel),object : DialogImpl{
                    override fun positiveButton(dialog: DialogInterface, which: Int) {
                        showLoading()
                        PrefUtils.put("IS_REMEMBER_PIN",false)
                        findViewById<AppCompatImageView>(R.id.check_img).setImageResource(R.mipmap.ic_checkbox_off)
                        loginViewModel.setRememberSimPin("0")
                    }
                    override fun negativeButton(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                    }
                })
            }else{
                showLoading()
                PrefUtils.put("IS_REMEMBER_PIN",true)
                findViewById<AppCompatImageView>(R.id.check_img).setImageResource(R.mipmap.ic_checkbox)
                loginViewModel.setRememberSimPin("1")
            }
        }

        btn_confirm.click {
            // Only state 0 (PIN) and state 3 (confirm) send anything. States 1 and 2 just store
            // the typed text, clear the field and move to the next state.
            when(judgeStatus){
                0 -> {
                    // When no PIN attempts are left, calling judgePinOrPuk(0, true) again keeps
                    // the count clamped at 0 and re-shows the locked dialog, which offers to
                    // switch to PUK entry.
                    if(countRemainPin>0){
                        showLoading()
                        loginViewModel.getUnlockPinStr(edit_sim.text.toString())
                    }else{
                        judgePinOrPuk(0,true)
                    }
                }
                1 -> {
                    // With the PUK count at 0, the exhausted dialog is shown again and no request
                    // is made.
                    if(countRemainPuk>0){
                        pukCode=edit_sim.text.toString()
                        edit_sim.setText("")
                        judgePinOrPuk(2,true)
                    }else{
                        judgePinOrPuk(1,true)
                    }
                }
                2 -> {
                    newPin=edit_sim.text.toString()
                    edit_sim.setText("")
                    judgePinOrPuk(3,true)
                }
                3 -> {
                    // A match sends the new PIN with the stored PUK. A mismatch clears the field
                    // and goes back to state 2, so the new PIN must be typed twice again, while
                    // the PUK is kept.
                    if(TextUtils.equals(newPin,edit_sim.text.toString())){
                        showLoading()
                        loginViewModel.getUnlockPukStr(newPin,pukCode)
                    }else{
                        DialogUtils.getInstance()?.showGeneralDialog(this,getString(R.string.PINs_did_not_match),getString(R.string.PINs_did_not_match_des),getString(R.string.try_again)){dialog, which ->
                            edit_sim.setText("")
                            judgePinOrPuk(2,true)
                            updateView(getString(R.string.create_new_pin),getString(R.string.create_new_pin_msg),null,getString(R.string.new_sim_pin),getString(R.string.create),View.GONE,View.GONE)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the state, then redraws the texts for it. States 0 and 1 use up one attempt on every
     * call, including the first call from init. isShowDialog is false only when there has been no
     * failed attempt to report. For example, countRemainPin 2 becomes 1 with a "try again" dialog;
     * a further call reaches 0 and shows the locked dialog.
     */
    private fun judgePinOrPuk(status: Int, isShowDialog: Boolean) {
        judgeStatus = status
        when (status) {
            0  -> {
                countRemainPin-=1
                if(countRemainPin>0){
                    if(isShowDialog){
                        val alertText = resources.getString(R.string.incorrect_puk_msg)
                        val alert = String.format(alertText, countRemainPin)
                        DialogUtils.getInstance()?.showGeneralDialog(this,getString(R.string.wrong_pin_code_title),getString(R.string.incorrect_pin_code_des),getString(R.string.try_again)){dialog, which ->
                            edit_sim.setText("")
                        }
                    }
                }else{
                    // Clamped so repeated calls never show a negative count.
                    countRemainPin=0
                    if(isShowDialog){
                        DialogUtils.getInstance()?.showTipDialog(this,getString(R.string.SIM_is_Locked),getString(R.string.sim_block_msg),getString(R.string.unlock),getString(R.string.cancel),object : DialogImpl{
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                                edit_sim.setText("")
                                // Switching to PUK entry through this path uses up one PUK attempt
                                // as well, since state 1 always subtracts one.
                                judgePinOrPuk(1,false)
                            }
                            override fun negativeButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }
                        })
                    }
                }
                // Runs whatever the count, so the PIN screen shows "0 attempts remaining." once
                // locked.
                updateView(getString(R.string.unlock_sim_card_title),null,"$countRemainPin attempts remaining.",getString(R.string.sim_pin),getString(R.string.OK),View.VISIBLE,View.VISIBLE)
            }
            1 -> {
                countRemainPuk-=1
                if(countRemainPuk>0){
                    if(isShowDialog){
                        val alertText = resources.getString(R.string.incorrect_puk_msg)
                        val alert = String.format(alertText, countRemainPuk)
                        // Only a "try again" button is supplied, so the field is cleared and the
                        // user stays in PUK entry.
                        DialogUtils.getInstance()?.showTipDialog(this,"Incorrect PUK",alert,getString(R.string.try_again),null,object : DialogImpl{
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                                edit_sim.setText("")
                            }
                            override fun negativeButton(dialog: DialogInterface, which: Int) {
                            }
                        })
                    }
                    updateView(getString(R.string.enter_puk),getString(R.string.pin_error),"$countRemainPuk attempts remaining.",getString(R.string.PUK),getString(R.string.OK),View.VISIBLE,View.GONE)
                }else{
                    // No updateView runs here, so the screen keeps its previous texts until the
                    // dialog's OK moves on to MainTabActivity.
                    countRemainPuk=0
                    if(isShowDialog){
                        DialogUtils.getInstance()?.showTipDialog(this,getString(R.string.PUK_exhausted),getString(R.string.PUK_exhausted_des),getString(R.string.OK),null,object : DialogImpl{
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                                edit_sim.setText("")
                                startActivity<MainTabActivity>()
                                finish()
                            }
                            override fun negativeButton(dialog: DialogInterface, which: Int) {
                            }
                        })
                    }
                }
            }
            2 -> {
                // States 2 and 3 hide the attempt counter and the remember option, and they do not
                // touch either attempt count.
                updateView(getString(R.string.create_new_pin),getString(R.string.create_new_pin_msg),null,getString(R.string.new_sim_pin),getString(R.string.create),View.GONE,View.GONE)
            }
            3 -> {
                updateView(getString(R.string.confirm_new_pin),getString(R.string.confirm_new_pin_msg),null,getString(R.string.new_sim_pin),getString(R.string.confirm),View.GONE,View.GONE)
            }
        }
    }

    /**
     * A null content or count string hides its view. The last two arguments then set the final
     * visibility of count_remain and remember_pin, so is_show_count_remain wins over the null
     * check for count_remain.
     */
    private fun updateView(title_str: String, content_str: String?, count_remain_str: String?, til_sim_hint_str: String?, btn_confirm_str: String?,is_show_count_remain:Int,is_show_remember_pin:Int){
        tv_title.text = title_str
        if(content_str==null){
            tv_content.visibility=View.GONE
        }else{
            tv_content.visibility=View.VISIBLE
            tv_content.text = content_str

        }
        if(count_remain_str==null){
            count_remain.visibility=View.GONE
        }else{
            count_remain.visibility=View.VISIBLE
            count_remain.text = count_remain_str
        }
        til_sim.hint = til_sim_hint_str
        btn_confirm.text = btn_confirm_str
        count_remain.visibility=is_show_count_remain
        remember_pin.visibility=is_show_remember_pin

    }
    /**
     * On keyboard show, the top layout moves up 100 px only if the bottom view's window y lies
     * less than the keyboard height below the layout's bottom edge. The bottom view moves up by
     * (keyboard height − 110), for example 800 → −690. Hide reverses whichever branch the last
     * show chose.
     */
    private fun keyboardListener() {
        val listener = object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                topViewTranslateY = (-100).toFloat()
                val heightLinear = constraint_layout.measuredHeight
                // Example: layout height 1800, bottom view at y 1500, keyboard 800 gives 1800 −
                // 1500 + 800 = 1100 > 0, so the top layout moves.
                isNeedTranslateTopView =
                    (heightLinear - getViewRawY(bottom_view) + height > 0)
                if (isNeedTranslateTopView) {
                    LogUtils.i("键盘打开")
                    val animator = ObjectAnimator.ofFloat(
                        constraint_layout, "translationY", 0F,
                        topViewTranslateY
                    )
                    animator.duration = 500
                    animator.start()

                    val animator_bottom = ObjectAnimator.ofFloat(
                        bottom_view, "translationY", 0F,
                        (0 - height + 110).toFloat()

                    )
                    animator_bottom.duration = 400

                    animator_bottom.start()

                } else {
                    val animator_bottom = ObjectAnimator.ofFloat(
                        bottom_view, "translationY", 0F,
                        (0 - height + 110).toFloat()
                    )
                    animator_bottom.duration = 400

                    animator_bottom.start()
                }
            }

            override fun keyBoardHide(height: Int) {
                // isNeedTranslateTopView still holds the decision from the last keyboardShow, so
                // the top layout returns only if it was moved.
                if (isNeedTranslateTopView) {
                    LogUtils.i("键盘关闭")
                    val animator = ObjectAnimator.ofFloat(
                        constraint_layout, "translationY",
                        topViewTranslateY, 0F
                    )

                    animator.duration = 500
                    animator.start()
                    val animator_bottom = ObjectAnimator.ofFloat(
                        bottom_view, "translationY",
                        (0 - height + 110).toFloat(), 0F

                    )
                    animator_bottom.duration = 400

                    animator_bottom.start()
                } else {
                    val animator_bottom = ObjectAnimator.ofFloat(
                        bottom_view, "translationY",
                        (0 - height + 110).toFloat(), 0F
                    )
                    animator_bottom.duration = 400

                    animator_bottom.start()
                }
            }

        }
        // The listener is registered once for this activity; both callbacks receive the keyboard
        // height reported by SoftKeyBoardListener.
        SoftKeyBoardListener.setListener(this, listener)
    }

    /**
     * Returns the y coordinate within the window, not the screen. It is measured at the time of
     * the call, so it reflects any translation already applied.
     */
    private fun getViewRawY(bottomView: View): Int {
        val bottomLocation = IntArray(2)
        bottomView.getLocationInWindow(bottomLocation)
        return bottomLocation[1]
    }

    private fun addBtnPasswordVisibleListener() {
        // The check compares against the shared singleton instances. If the field uses neither
        // transformation (for example none set), a tap changes nothing.
        btn_eye_ctr.click {
            val transformationMethod = edit_sim.transformationMethod
            if (transformationMethod == PasswordTransformationMethod.getInstance()) {
                btn_eye.backgroundResource = R.mipmap.ic_visibility_off
                edit_sim.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else if (transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                btn_eye.backgroundResource = R.mipmap.ic_visibility
                edit_sim.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }


    private fun initializeErrorDialog() {
        // The property is lateinit, so init builds it first. It has an empty title and message.
        errorDialog = AlertDialog.Builder(this)
            .setTitle("")
            .setMessage("")
            .create()
    }

    private fun addedtPasswordListener() {

        // Runs after every edit, including the setText("") calls made when the state changes. That
        // way the confirm button is re-evaluated whenever the field is cleared.
        edit_sim.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The eye button shows only while the field is focused and not empty.
                if (checkPasswordhasValue(s) && edit_sim.hasFocus()) {
                    setPasswordEyeButtonVISIBLE(View.VISIBLE)

                } else {
                    setPasswordEyeButtonVISIBLE(View.INVISIBLE)
                }

                if (checkPasswordhasValue(s)) {
                    when(judgeStatus){
                        // All four states use the same length rule: 3 characters disables the
                        // button, 4 to 8 enable it, and 9 disables it again.
                        0,1,2,3->{
                            setLoginButtonEnable(edit_sim.text.length in 4..8)
                        }
                    }

                } else {
                    setLoginButtonEnable(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
        // Keeps the eye button in step with focus, using the same rule as afterTextChanged.
        edit_sim.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (checkPasswordhasValue(edit_sim.text)) {
                    setPasswordEyeButtonVISIBLE(View.VISIBLE)
                } else {
                    setPasswordEyeButtonVISIBLE(View.INVISIBLE)
                }
            } else {
                setPasswordEyeButtonVISIBLE(View.INVISIBLE)
            }
        }
    }


    private fun checkPasswordhasValue(password: Editable): Boolean {
        return password.isNotEmpty()
    }

    private fun setPasswordEyeButtonVISIBLE(state: Int) {
        btn_eye.visibility = state
    }

    private fun setLoginButtonEnable(enable: Boolean) {
        btn_confirm.isEnabled = enable
    }

    override fun onDestroy() {
        super.onDestroy()
        lteStatusTimer?.dispose()
        // Replaces the manager's LiveData holders with new empty instances. An observer attached
        // to these later gets no value until a new one is posted, rather than a reply left over
        // from this screen.
        BluetoothRtlManager.getInstance()?.getRememberPinItemLiveData= MutableLiveData()
        BluetoothRtlManager.getInstance()?.setRememberPinItemLiveData= MutableLiveData()
        BluetoothRtlManager.getInstance()?.unlockPinItemLiveData= MutableLiveData()
        BluetoothRtlManager.getInstance()?.unlockPukItemLiveData= MutableLiveData()
        BluetoothRtlManager.getInstance()?.lteStatusItemLiveEnterData= MutableLiveData()
    }

    /**
     * The layout whose views the synthetic properties in this activity refer to.
     */
    override fun getLayoutId() = R.layout.activity_enter_pin

}
