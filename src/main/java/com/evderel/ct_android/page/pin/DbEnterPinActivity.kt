/*
 * Drives a SIM unlock screen through four steps held in judgeStatus: entering the PIN (0),
 * entering the PUK (1), typing a new PIN (2) and confirming it (3). The confirm button sends the
 * typed value through LoginViewModel, and the LiveData observers in dataObserver read each reply.
 * On a good reply they wait 1.5 s and query the SIM status; on a bad one they call judgePinOrPuk
 * to spend a try, show a dialog and switch the step. judgePinOrPuk and updateView together pick
 * the step and repaint the shared layout, while countRemainPin and countRemainPuk, seeded from
 * PrefUtils, carry the remaining tries between calls. The screen finishes with RESULT_OK once the
 * reported SIM status allows it, and the keyboard and text listeners only move views and gate the
 * button.
 */
package com.evderel.ct_android.page.pin

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.utils.SoftKeyBoardListener
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.textfield.TextInputLayout
import com.nx.kv.commonextensions.click
import com.nx.kv.commonutils.PrefUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Works as a small state machine: judgeStatus picks what the single input field edit_sim is
 * collecting, so the same view holds the PIN, the PUK, the new PIN and its confirmation in turn.
 */
class DbEnterPinActivity : BaseActivity() {
    // 软键盘弹出时是否需要上移顶部视图
    private var isNeedTranslateTopView = false

    private var errorDialog: AlertDialog? = null

    /**
     * Offset in pixels the top view slides to while the keyboard is open; keyBoardShow sets it to
     * -100 and keyBoardHide animates back from it, so both read the same value.
     */
    private var topViewTranslateY = 0f

    /**
     * Stored count plus one, because init at once calls judgePinOrPuk(0, false), which subtracts
     * one before showing it: a stored "3" becomes 4 here and is shown as 3 attempts remaining. The
     * stored text must parse as an Int.
     */
    private var countRemainPin = PrefUtils.get("COUNT_REMAIN_PIN", "0").toInt() + 1
    /**
     * Same offset for the PUK count: the first entry into step 1, from init or from the locked
     * dialog, subtracts one, so a stored "10" becomes 11 here and shows as 10 attempts remaining.
     */
    private var countRemainPuk = PrefUtils.get("COUNT_REMAIN_PUK", "0").toInt() + 1
    /**
     * Current step, 0 PIN, 1 PUK, 2 new PIN, 3 confirm new PIN; set only by judgePinOrPuk, and the
     * button handler, text watcher and reply observers all branch on it.
     */
    private var judgeStatus = 0
    /**
     * newPin and pukCode hold the values typed in steps 2 and 1 until step 3 confirms the new PIN
     * and sends both through getUnlockPukStr.
     */
    private var newPin = ""
    private var pukCode = ""

    /**
     * Created on first use with no locking, which holds as long as it is read on the main thread;
     * setView hands this activity to the ViewModel.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply { setView(this@DbEnterPinActivity) }
    }

    override fun dataObserver() {
        // Reply to getRememberSimPin: hides the loading started by getNetData or by a toggle, and
        // syncs the stored flag and checkbox to the device's setting, where enable "1" means on. A
        // non-ok status leaves both unchanged.
        loginViewModel.getRememberPinItemLiveData?.observe(this) {
            LogUtils.i("getRememberPinItemLiveData")
            hideLoading()
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                if (TextUtils.equals(it.result?.enable, "1")) {
                    PrefUtils.put("IS_REMEMBER_PIN", true)
                    findViewById<AppCompatImageView>(R.id.check_img).setImageResource(R.mipmap.ic_checkbox)
                } else {
                    PrefUtils.put("IS_REMEMBER_PIN", false)
                    findViewById<AppCompatImageView>(R.id.check_img).setImageResource(R.mipmap.ic_checkbox_off)
                }
            }
        }

        // Whatever the outcome it fetches the setting again, so the checkbox the toggle changed
        // ahead of time is corrected to the device's value, and the observer above hides the
        // loading.
        loginViewModel.setRememberPinItemLiveData?.observe(this) {
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                ToastUtils.showShort(getString(R.string.setup_successful))
                loginViewModel.getRememberSimPin()
            } else {
                loginViewModel.getRememberSimPin()
            }
        }

        // Reply to the PUK unlock sent from step 3. On success it waits 1.5 s and then, on the
        // main thread, asks for the SIM status, whose observer decides whether to finish; on
        // failure it spends one PUK try through judgePinOrPuk(1, true).
        loginViewModel.unlockPukItemLiveData?.observe(this) {
            LogUtils.i("unlockPukItemLiveData")
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                Observable.timer(1500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        loginViewModel.getLteStatusLoadingStr()
                    }
            } else {
                hideLoading()
                judgePinOrPuk(1, true)
            }
        }

        // Same handling for a PIN unlock reply, except that a failure is counted against the
        // current step rather than always the PUK step.
        loginViewModel.unlockPinItemLiveData?.observe(this) {
            LogUtils.i("unlockPinItemLiveData" + GsonUtils.toJson(it))
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                Observable.timer(1500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        loginViewModel.getLteStatusLoadingStr()
                    }
            } else {
                hideLoading()
                judgePinOrPuk(judgeStatus, true)
            }
        }

        // Decision point after each unlock: stores the reported pin, puk and sim_status in
        // PrefUtils, so the next launch seeds its counters from them. With sim_status "1" or "2"
        // and pin exactly "3" the screen can close with RESULT_OK; any other result counts as a
        // failure of the current step.
        loginViewModel.lteStatusItemLiveData?.observe(this) {
            LogUtils.i("lteStatusItemLiveData")
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                PrefUtils.put("COUNT_REMAIN_PIN", it.result.pin)
                PrefUtils.put("COUNT_REMAIN_PUK", it.result.puk)
                PrefUtils.put("SIM_STATUS", it.result.sim_status)
                when (it.result.sim_status) {
                    "1" -> {
                        if (TextUtils.equals(it.result.pin, "3")) {
                            // A positive countRemainPin means the PIN step was still in use, so
                            // the screen closes at once.
                            if (countRemainPin > 0) {
                                hideLoading()
                                setResult(RESULT_OK, Intent())
                                finish()
                            } else {
                                // Reached after a PUK unlock with countRemainPin at 0: with both
                                // isClickLock and isCheck true it sends lock mode "0" with the
                                // field's text, which still holds the confirmed new PIN from step
                                // 3; the simPinLockItemLiveData reply then sees countRemainPin at
                                // 0 and finishes.
                                if (intent.getBooleanExtra("isClickLock", false)) {
                                    if (intent.getBooleanExtra("isCheck", false)) {
                                        loginViewModel.putSimPinStatusStr("0", findViewById<EditText>(R.id.edit_sim).text.toString())
                                    } else {
                                        hideLoading()
                                        setResult(RESULT_OK, Intent())
                                        finish()
                                    }
                                } else {
                                    hideLoading()
                                    setResult(RESULT_OK, Intent())
                                    finish()
                                }
                            }
                        } else {
                            // Steps 1, 2 and 3 are all reported as a PUK failure, so a rejected
                            // new-PIN unlock spends a PUK try and returns to the PUK step.
                            hideLoading()
                            if (judgeStatus == 0) {
                                judgePinOrPuk(judgeStatus, true)
                            } else {
                                judgePinOrPuk(1, true)
                            }
                        }
                    }
                    "2" -> {
                        // Same handling as sim_status "1".
                        if (TextUtils.equals(it.result.pin, "3")) {
                            if (countRemainPin > 0) {
                                hideLoading()
                                setResult(RESULT_OK, Intent())
                                finish()
                            } else {
                                if (intent.getBooleanExtra("isClickLock", false)) {
                                    if (intent.getBooleanExtra("isCheck", false)) {
                                        loginViewModel.putSimPinStatusStr("0", findViewById<EditText>(R.id.edit_sim).text.toString())
                                    } else {
                                        hideLoading()
                                        setResult(RESULT_OK, Intent())
                                        finish()
                                    }
                                } else {
                                    hideLoading()
                                    setResult(RESULT_OK, Intent())
                                    finish()
                                }
                            }
                        } else {
                            hideLoading()
                            if (judgeStatus == 0) {
                                judgePinOrPuk(judgeStatus, true)
                            } else {
                                judgePinOrPuk(1, true)
                            }
                        }
                    }
                    else -> {
                        // Any other sim_status is treated like a wrong pin reply for the current
                        // step.
                        hideLoading()
                        if (judgeStatus == 0) {
                            judgePinOrPuk(judgeStatus, true)
                        } else {
                            judgePinOrPuk(1, true)
                        }
                    }
                }
            }
        }

        // Reply to putSimPinStatusStr. While PIN tries remain it waits 1.5 s and checks the SIM
        // status; with countRemainPin at 0, as on the re-send after a PUK unlock, it finishes
        // right away. A failed reply counts against the current step.
        loginViewModel.simPinLockItemLiveData?.observe(this) {
            LogUtils.i("simPinLockItemLiveData")
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                if (countRemainPin > 0) {
                    Observable.timer(1500, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { loginViewModel.getLteStatusLoadingStr() }
                } else {
                    hideLoading()
                    setResult(RESULT_OK, Intent())
                    finish()
                }
            } else {
                hideLoading()
                judgePinOrPuk(judgeStatus, true)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_enter_pin

    /**
     * Listeners are wired before the first judgePinOrPuk call, which fills the views through
     * updateView.
     */
    override fun init(savedInstanceState: Bundle?) {
        initializeErrorDialog()
        addedtPasswordListener()
        addBtnPasswordVisibleListener()
        keyboardListener()
        initClick()
        initToolbar()
        // A seeded PIN count above 1, meaning a stored count of at least 1, opens the PIN step;
        // otherwise the PUK step opens. Example: stored "0" gives 1, so the PUK step. Neither
        // shows a dialog.
        if (countRemainPin > 1) {
            judgePinOrPuk(0, false)
        } else {
            judgePinOrPuk(1, false)
        }
        getNetData()
        LogUtils.i(intent.getBooleanExtra("isCheck", false))
    }

    private fun getNetData() {
        // The getRememberPinItemLiveData observer hides this loading when the reply arrives.
        showLoading()
        loginViewModel.getRememberSimPin()
    }

    private fun initToolbar() {
        // The back arrow closes the screen without setting a result.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    private fun initClick() {
        // Flips the stored flag and checkbox image right away, then sends the new value, "1" for
        // on and "0" for off; the setRememberPinItemLiveData observer refetches to confirm it.
        findViewById<ConstraintLayout>(R.id.remember_pin).click {
            showLoading()
            if (PrefUtils.get("IS_REMEMBER_PIN", false)) {
                PrefUtils.put("IS_REMEMBER_PIN", false)
                findViewById<AppCompatImageView>(R.id.check_img).setImageResource(R.mipmap.ic_checkbox_off)
                loginViewModel.setRememberSimPin("0")
            } else {
                PrefUtils.put("IS_REMEMBER_PIN", true)
                findViewById<AppCompatImageView>(R.id.check_img).setImageResource(R.mipmap.ic_checkbox)
                loginViewModel.setRememberSimPin("1")
            }
        }
        findViewById<Button>(R.id.btn_confirm).click {
            when (judgeStatus) {
                0 -> {
                    // Sends the PIN with lock mode "0" when the isCheck extra is true and "1"
                    // otherwise. With no PIN tries left it only repeats the locked dialog:
                    // judgePinOrPuk drops the count to -1 and clamps it back to 0.
                    if (countRemainPin > 0) {
                        showLoading()
                        if (intent.getBooleanExtra("isCheck", false))
                            loginViewModel.putSimPinStatusStr("0", findViewById<EditText>(R.id.edit_sim).text.toString())
                        else
                            loginViewModel.putSimPinStatusStr("1", findViewById<EditText>(R.id.edit_sim).text.toString())
                    } else {
                        judgePinOrPuk(0, true)
                    }
                }
                1 -> {
                    // Steps 1 and 2 only keep the typed value, clear the field and advance;
                    // nothing is sent until step 3.
                    if (countRemainPuk > 0) {
                        pukCode = findViewById<EditText>(R.id.edit_sim).text.toString()
                        findViewById<EditText>(R.id.edit_sim).setText("")
                        judgePinOrPuk(2, true)
                    } else judgePinOrPuk(1, true)
                }
                2 -> {
                    newPin = findViewById<EditText>(R.id.edit_sim).text.toString()
                    findViewById<EditText>(R.id.edit_sim).setText("")
                    judgePinOrPuk(3, true)
                }
                3 -> {
                    // Sends the PUK and new PIN only when both new-PIN entries match; otherwise a
                    // dialog sends the user back to step 2 with an empty field.
                    if (TextUtils.equals(newPin, findViewById<EditText>(R.id.edit_sim).text.toString())) {
                        showLoading()
                        loginViewModel.getUnlockPukStr(newPin, pukCode)
                    } else {
                        DialogUtils.getInstance()?.showGeneralDialog(this, getString(R.string.confirm_not_match_title), getString(R.string.confirm_not_match_des), getString(R.string.retry)) { _, _ ->
                            findViewById<EditText>(R.id.edit_sim).setText("")
                            judgePinOrPuk(2, true)
                            updateView(getString(R.string.create_new_pin), getString(R.string.create_new_pin_msg), null, getString(R.string.new_sim_pin), getString(R.string.create), View.GONE, View.GONE)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the step and repaints the screen for it. Entering step 0 or 1 also spends one try each
     * time, so callers use it to record a failure, with isShowDialog false where the entry is not
     * a failure, such as the first screen or the locked dialog's unlock button. Steps 2 and 3 only
     * repaint.
     */
    private fun judgePinOrPuk(status: Int, isShowDialog: Boolean) {
        judgeStatus = status
        when (status) {
            0 -> {
                // Example: countRemainPin 3 becomes 2, the retry dialog shows 2 and the label
                // reads 2 attempts remaining; from 1 it becomes 0 and the SIM-locked dialog offers
                // the PUK step.
                countRemainPin -= 1
                if (countRemainPin > 0) {
                    if (isShowDialog) {
                        DialogUtils.getInstance()?.showGeneralDialog(this, getString(R.string.wrong_pin_code_title), String.format(resources.getString(R.string.incorrect_puk_msg), countRemainPin), getString(R.string.retry)) { _, _ ->
                            findViewById<EditText>(R.id.edit_sim).setText("")
                        }
                    }
                } else {
                    // Clamps to 0 so repeated calls in the locked state never show a negative
                    // count.
                    countRemainPin = 0
                    if (isShowDialog) {
                        DialogUtils.getInstance()?.showTipDialog(this, getString(R.string.SIM_is_Locked), getString(R.string.sim_block_msg), getString(R.string.unlock), getString(R.string.cancel), object : DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                                findViewById<EditText>(R.id.edit_sim).setText("")
                                // Moves to the PUK step without a dialog; this entry spends one
                                // PUK try, which the extra one added at seeding covers.
                                judgePinOrPuk(1, false)
                            }

                            override fun negativeButton(dialog: DialogInterface, which: Int) {
                                finish()
                                dialog.dismiss()
                            }
                        })
                    }
                }
                // Runs for both branches, so the PIN step stays shown with its count, even at 0,
                // and with the remember-PIN row.
                updateView(getString(R.string.unlock_sim_card_title), null, "$countRemainPin attempts remaining.", getString(R.string.sim_pin), getString(R.string.OK), View.VISIBLE, View.VISIBLE)
            }
            1 -> {
                // Example: countRemainPuk 2 becomes 1 with a retry dialog; from 1 it becomes 0,
                // the exhausted dialog closes the screen and the view is not repainted.
                countRemainPuk -= 1
                if (countRemainPuk > 0) {
                    if (isShowDialog) {
                        DialogUtils.getInstance()?.showTipDialog(this, getString(R.string.incorrect_puk), String.format(resources.getString(R.string.incorrect_puk_msg), countRemainPuk), getString(R.string.retry), null, object : DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                                findViewById<EditText>(R.id.edit_sim).setText("")
                            }

                            override fun negativeButton(dialog: DialogInterface, which: Int) {
                            }
                        })
                    }
                    updateView(getString(R.string.enter_puk), null, "$countRemainPuk attempts remaining.", "PUK", getString(R.string.OK), View.VISIBLE, View.GONE)
                } else {
                    countRemainPuk = 0
                    if (isShowDialog) {
                        DialogUtils.getInstance()?.showTipDialog(this, getString(R.string.PUK_exhausted), getString(R.string.PUK_exhausted_des), getString(R.string.OK), null, object : DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                                findViewById<EditText>(R.id.edit_sim).setText("")
                                finish()
                            }

                            override fun negativeButton(dialog: DialogInterface, which: Int) {
                            }
                        })
                    }
                }
            }
            2 -> {
                // The new-PIN steps hide the count and the remember-PIN row and show an
                // explanatory text instead.
                updateView(getString(R.string.create_new_pin), getString(R.string.create_new_pin_msg), null, getString(R.string.new_sim_pin), getString(R.string.create), View.GONE, View.GONE)
            }
            3 -> {
                updateView(getString(R.string.confirm_new_pin), getString(R.string.confirm_new_pin_msg), null, getString(R.string.new_sim_pin), getString(R.string.confirm), View.GONE, View.GONE)
            }
        }
    }

    /**
     * A null content_str or count_remain_str hides that text, but is_show_count_remain is applied
     * last and decides the count label's final visibility. judgePinOrPuk passes VISIBLE for
     * is_show_remember_pin only in step 0.
     */
    private fun updateView(title_str: String, content_str: String?, count_remain_str: String?, til_sim_hint_str: String, btn_confirm_str: String, is_show_count_remain: Int, is_show_remember_pin: Int) {
        findViewById<TextView>(R.id.tv_title).text = title_str
        if (content_str == null) {
            findViewById<AppCompatTextView>(R.id.tv_content).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.tv_content).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_content).text = content_str
        }
        if (count_remain_str == null) {
            findViewById<AppCompatTextView>(R.id.count_remain).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.count_remain).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.count_remain).text = count_remain_str
        }
        findViewById<TextInputLayout>(R.id.til_sim).hint = til_sim_hint_str
        findViewById<Button>(R.id.btn_confirm).text = btn_confirm_str
        findViewById<AppCompatTextView>(R.id.count_remain).visibility = is_show_count_remain
        findViewById<ConstraintLayout>(R.id.remember_pin).visibility = is_show_remember_pin
    }

    /**
     * 监听软键盘
     */
    private fun keyboardListener() {
        // keyBoardShow decides once whether the top view must move and records it in
        // isNeedTranslateTopView, so keyBoardHide undoes the same animations.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                topViewTranslateY = -100f
                val viewHeight = findViewById<LinearLayoutCompat>(R.id.constraint_layout).measuredHeight
                // i is how far the content height plus the keyboard reaches past bottom_view's
                // top. Example: content 1600 px tall, bottom_view at y 1500 and a 700 px keyboard
                // give 800, so the top view slides up 100 px.
                val i = viewHeight - getViewRawY(findViewById<ConstraintLayout>(R.id.bottom_view)) + height
                isNeedTranslateTopView = i > 0
                if (isNeedTranslateTopView) {
                    LogUtils.i("键盘打开")
                    val objectAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayoutCompat>(R.id.constraint_layout), "translationY", 0f, topViewTranslateY)
                    objectAnimator.duration = 500
                    objectAnimator.start()
                    // The bottom view rises by the keyboard height less 110 px; a 700 px keyboard
                    // moves it to -590.
                    val objectAnimator2 = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.bottom_view), "translationY", 0f, (0 - height + 110).toFloat())
                    objectAnimator2.duration = 400
                    objectAnimator2.start()
                } else {
                    val objectAnimator2 = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.bottom_view), "translationY", 0f, (0 - height + 110).toFloat())
                    objectAnimator2.duration = 400
                    objectAnimator2.start()
                }

            }

            // Uses the flag stored on show; the bottom view returns from -(height - 110) to 0,
            // which matches the show only when both calls report the same height.
            override fun keyBoardHide(height: Int) {
                if (isNeedTranslateTopView) {
                    LogUtils.i("键盘关闭")
                    val objectAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayoutCompat>(R.id.constraint_layout), "translationY", topViewTranslateY, 0f)
                    objectAnimator.duration = 500
                    objectAnimator.start()
                    val objectAnimator2 = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.bottom_view), "translationY", (0 - height + 110).toFloat(), 0f)
                    objectAnimator2.duration = 400
                    objectAnimator2.start()
                } else {
                    val objectAnimator = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.bottom_view), "translationY", (0 - height + 110).toFloat(), 0f)
                    objectAnimator.duration = 400
                    objectAnimator.start()
                }
            }
        })
    }

    /**
     * 获取view的Y位置
     */
    private fun getViewRawY(bottomView: View): Int {
        // getLocationInWindow fills x then y relative to the window, so index 1 is the top edge in
        // window coordinates, not screen coordinates.
        val location = IntArray(2)
        bottomView.getLocationInWindow(location)
        return location[1]
    }

    /**
     * 点击去切换EditText文本显示样式
     */
    private fun addBtnPasswordVisibleListener() {
        // Compares against the shared singleton instances by identity and swaps between them; if
        // the field has any other transformation the tap does nothing. ic_visibility_off is shown
        // while the text is readable.
        findViewById<ConstraintLayout>(R.id.btn_eye_ctr).click {
            if (findViewById<EditText>(R.id.edit_sim).transformationMethod == PasswordTransformationMethod.getInstance()) {
                val imgButton = findViewById<ImageButton>(R.id.btn_eye)
                imgButton.setBackgroundResource(R.mipmap.ic_visibility_off)
                findViewById<EditText>(R.id.edit_sim).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else if (findViewById<EditText>(R.id.edit_sim).transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                val imgButton = findViewById<ImageButton>(R.id.btn_eye)
                imgButton.setBackgroundResource(R.mipmap.ic_visibility)
                findViewById<EditText>(R.id.edit_sim).transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

    private fun initializeErrorDialog() {
        // Creates the AlertDialog up front with empty title and message and keeps it in
        // errorDialog.
        errorDialog = AlertDialog.Builder(this).setTitle("").setMessage("").create()
    }


    /**
     * 监听输入框是否有字符 显示密码可见按钮
     */
    private fun addedtPasswordListener() {
        // The eye button shows only while the field has text and focus; the confirm button is
        // enabled only for 4 to 8 characters in any of the four steps and disabled when the field
        // is empty.
        findViewById<EditText>(R.id.edit_sim).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (checkPasswordhasValue(s) && findViewById<EditText>(R.id.edit_sim).hasFocus())
                    setPasswordEyeButtonVISIBLE(View.VISIBLE)
                else
                    setPasswordEyeButtonVISIBLE(View.INVISIBLE)
                if (checkPasswordhasValue(s)) {
                    when (judgeStatus) {
                        0, 1, 2, 3 -> {
                            // Example: a 3-digit entry keeps the button disabled, 4 digits enable
                            // it, 9 disable it again.
                            if (findViewById<EditText>(R.id.edit_sim).text.length in 4..8)
                                setLoginButtonEnable(true)
                            else
                                setLoginButtonEnable(false)
                        }
                    }
                } else {
                    setLoginButtonEnable(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        // On gaining focus with text it shows the eye button and returns early; every other focus
        // change hides it.
        findViewById<EditText>(R.id.edit_sim).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (checkPasswordhasValue(findViewById<EditText>(R.id.edit_sim).text)) {
                    setPasswordEyeButtonVISIBLE(View.VISIBLE)
                    return@OnFocusChangeListener
                }
            }
            setPasswordEyeButtonVISIBLE(View.INVISIBLE)
        }
    }

    /**
     * 检查当前输入框 是否有输入
     */
    private fun checkPasswordhasValue(password: Editable): Boolean {
        return password.isNotEmpty()
    }

    /**
     * 设置密码可见按钮的显示状态
     */
    private fun setPasswordEyeButtonVISIBLE(state: Int) {
        findViewById<ImageButton>(R.id.btn_eye).visibility = state
    }

    private fun setLoginButtonEnable(enable: Boolean) {
        findViewById<Button>(R.id.btn_confirm).isEnabled = enable
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("onDestory")
        // Replaces the singleton's reply holders with new empty MutableLiveData instances, so
        // anything that observes them afterward does not get the last stored reply, since LiveData
        // delivers its current value to each new observer.
        BluetoothRtlManager.getInstance()?.apply {
            getRememberPinItemLiveData = MutableLiveData()
            setRememberPinItemLiveData = MutableLiveData()
            unlockPinItemLiveData = MutableLiveData()
            unlockPukItemLiveData = MutableLiveData()
            lteStatusItemLiveEnterData = MutableLiveData()
            simPinLockItemLiveData = MutableLiveData()
        }
    }

}
