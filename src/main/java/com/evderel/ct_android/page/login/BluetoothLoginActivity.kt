/*
 * Runs the Bluetooth login screen for the device and, from the device's replies, decides which
 * screen comes next. Tapping login sends a BCrypt-hashed password with the LOGIN command. A
 * successful reply stores AUTHID and asks for the eSIM profile, whose replies set isExitProfile
 * and isNeedEnable. HttpProxyCmd replies are either relayed back with HANDLE_NOTIFICATION_PROFILE
 * or, on "done"/"fail", end the flow in JoinTheNetworkActivity or InternetConnectionActivity. LTE
 * status replies route by sim_status, and resetLiveData replaces the manager's LiveData before
 * each exit so later observers start without stale values.
 */
package com.evderel.ct_android.page.login

import android.Manifest
import android.animation.ObjectAnimator
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.LoginResult
import com.evderel.ct_android.blue.BluetoothApiUtils
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.page.dashboard.MainTabActivity
import com.evderel.ct_android.page.mount_odu.FindPlaceActivity
import com.evderel.ct_android.page.mount_odu.OduDisconnectActivity
import com.evderel.ct_android.page.pin.EnterPinActivity
import com.evderel.ct_android.page.select_model.SelectModelActivity
import com.evderel.ct_android.page.simInfo.InternetConnectionActivity
import com.evderel.ct_android.page.wifi_scan.JoinTheNetworkActivity
import com.evderel.ct_android.utils.BCrypt
import com.evderel.ct_android.utils.DataManager
import com.evderel.ct_android.utils.SoftKeyBoardListener
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.nx.kv.commonextensions.click
import com.nx.kv.commonutils.AppManager
import com.nx.kv.commonutils.PrefUtils

import java.security.SecureRandom

import kotlinx.android.synthetic.main.activity_bluetooth_login.*
import org.jetbrains.anko.startActivity

class BluetoothLoginActivity : BaseActivity() {


    /**
     * Set on every keyboard show and read on hide, so the hide animation reverses exactly the
     * views the show animation moved.
     */
    private var isNeedTranslateTopView = false
    /**
     * Vertical offset in pixels of constraint_layout while the keyboard is open: set to -90 on
     * show and used as the start value of the reverse animation on hide.
     */
    private var topViewTranslateY = 0f
    private var mWindowHeight = 0
    private var errorDialog: AlertDialog? = null
    /**
     * Request code for the ACTION_REQUEST_ENABLE intent; onActivityResult matches it to resume
     * connecting after the user answers.
     */
    val REQUEST_BLUETOOTH_ENABLE = 101
    /**
     * Last HttpProxyCmd payload relayed to the device. Empty means nothing was relayed since the
     * last login tap, which is one of the conditions for routing to JoinTheNetworkActivity.
     */
    var requestHttpStr = ""
    /**
     * True once a profile reply reports a profile whose class_2 is not "0"; the login button
     * resets it to false.
     */
    var isExitProfile = false
    /**
     * True when the reported profile is missing or its state is not "1"; only when this is false
     * can the flow finish in JoinTheNetworkActivity.
     */
    var isNeedEnable = false

    override fun getLayoutId(): Int {
        return R.layout.activity_bluetooth_login
    }

    override fun init(savedInstanceState: Bundle?) {
        OduApplication.needShowOduNotFound = true
        // The listeners are registered before the password is prefilled below, so that setText
        // fires the TextWatcher, enabling the login button and showing the clear button when a
        // stored password exists.
        addbtnLoginOnclickListener()
        addBtnPasswordVisibleListener()
        addedtPasswordListener()
        addibtnPasswordClearListener()
        addtxtHelpListenter()
        keyboardListener()
        edt_password.setText(DataManager.getScanCodeInfo()?.webPassword)
        // A non-empty "LastMac" extra starts the permission check, the Bluetooth enable request
        // and the scan; without it the screen only waits for a login tap.
        if (!TextUtils.isEmpty(intent.getStringExtra("LastMac"))) {
            findOdu()
        }
        // Underlines the help text; anti-aliasing keeps the underline smooth.
        txt_help.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        txt_help.paint.isAntiAlias = true
    }


    /**
     * Each observer is bound to this activity as lifecycle owner. Replies arrive in order: login,
     * then eSIM profile (list, single or error), then HttpProxyCmd, then notification replies. LTE
     * status replies are handled separately.
     */
    override fun dataObserver() {

        BluetoothRtlManager.getInstance()?.loginItemLiveData?.observe(this, Observer {
            // Status is compared with R.string.ok ignoring case. On success the first login entry
            // becomes AUTHID and the profile query is sent. The loading indicator stays up because
            // the flow continues.
            if (it.status.equals(getString(R.string.ok), true)) {
                PrefUtils.put("AUTHID", it.result[0].login)
                BluetoothRtlManager.getInstance()
                    ?.write(
                        "GET_eSIM_PROFILE",
                        BluetoothApiUtils.eSimProfileStr,
                        this
                    )
            } else {
                // On a failed login the dialog's OK clears the password, which through the
                // TextWatcher disables the login button and hides the clear button.
                hideLoading()
                DialogUtils.getInstance()
                    ?.showGeneralDialog(
                        this, getString(R.string.login_failed),
                        getString(R.string.login_failed_des),
                        getString(R.string.OK)
                    ) { dialog, which ->
                        edt_password.setText("")
                    }
            }
        })


        BluetoothRtlManager.getInstance()?.eSimProfileListItemLiveData?.observe(this, Observer {
            // Profiles with class_2 "0" are dropped. Example: entries with class_2 "0", "1", "1"
            // leave two, and the last of them supplies ICCID and state.
            val list = it?.result?.data?.filter { it.class_2 != "0" }
            // A null result, null data or an empty filtered list all count as size 0 and take the
            // no-profile branch.
            if ((list?.size ?: 0) > 0) {
                PrefUtils.put("ICCID", list?.last()?.ICCID)
                val profileState = list?.last()?.state ?: "-1"
                // A missing state becomes "-1", which falls into the needs-enable branch just like
                // any state other than "1".
                if (profileState == "1") {
                    isExitProfile = true
                    isNeedEnable = false
                } else {
                    isExitProfile = true
                    isNeedEnable = true
                }
            } else {
                isExitProfile = false
                isNeedEnable = true
            }
        })



        BluetoothRtlManager.getInstance()?.eSimProfileItemLiveData?.observe(this, Observer {
            // ICCID is stored before the class check, so it is saved even for a class_2 "0"
            // profile. A null result gives a null class, which is not "0", so it is treated as an
            // existing profile with state "-1" that needs enabling.
            PrefUtils.put("ICCID", it?.result?.ICCID)
            val profileClass = it?.result?.class_2
            if (profileClass != "0") {
                val profileState = it?.result?.state ?: "-1"
                if (profileState == "1") {
                    isExitProfile = true
                    isNeedEnable = false
                } else {
                    isExitProfile = true
                    isNeedEnable = true
                }
            } else {
                isExitProfile = false
                isNeedEnable = true
            }
        })

        BluetoothRtlManager.getInstance()?.eSimProfileErrorLiveData?.observe(this, Observer {
            // Only the exact text "No profile info" clears isExitProfile; isNeedEnable keeps
            // whatever the last profile reply set.
            if (null != it?.result && it?.result == "No profile info") {
                LogUtils.i(it?.result)
                isExitProfile = false
            }
        })



        BluetoothRtlManager.getInstance()?.eSimProfileHttpProxyCmdLiveData?.observe(this, Observer {
            // The raw reply is checked for the key text before JSON parsing, so replies without
            // HttpProxyCmd are ignored.
            if (null != it && it.contains("HttpProxyCmd")) {
                val result = JsonUtils.getString(it, "HttpProxyCmd")
                // "done" and "fail" both end the exchange; any other value is a request to relay.
                if (result.equals("done") || result.equals("fail")) {
                    // JoinTheNetworkActivity is chosen only when a profile exists, nothing was
                    // relayed and no enable is needed. Example: profile state "1" with an
                    // immediate "done" leads there, while state "0" leads to
                    // InternetConnectionActivity.
                    if (isExitProfile) {
                        if (requestHttpStr.isEmpty()) {
                            if (!isNeedEnable) {
                                PrefUtils.put("IS_DOWNLOAD", true)
                                OduApplication.inType = "10"
                                resetLiveData()

                                startActivity<JoinTheNetworkActivity>()
                                finish()
                                return@Observer
                            }

                        }
                    }
                    // Every other terminal case leads to InternetConnectionActivity with
                    // isDownLoad "2".
                    resetLiveData()
                    startActivity<InternetConnectionActivity>("isDownLoad" to "2")
                    finish()
                } else {
                    // The whole raw reply is kept and relayed in split writes. Because
                    // requestHttpStr is now non-empty, the exchange's final "done" or "fail"
                    // always leads to InternetConnectionActivity.
                    requestHttpStr = it
                    LogUtils.i(requestHttpStr)
                    BluetoothRtlManager.getInstance()
                        ?.writeSpilt(
                            "HANDLE_NOTIFICATION_PROFILE",
                            BluetoothApiUtils.handleNotification(requestHttpStr),
                            this
                        )
                }

            }
        })


        // Handles the device's answers to relayed notifications with the same terminal decision as
        // above; other values are only logged here.
        BluetoothRtlManager.getInstance()?.handleNotificationProfile?.observe(this, Observer {
            LogUtils.i("DownloadingTAG", it)
            val result = JsonUtils.getString(it, "HttpProxyCmd")
            LogUtils.i("DownloadingTAG", result)
            if (result.equals("done") || result.equals("fail")) {
                if (isExitProfile) {
                    if (requestHttpStr.isEmpty()) {
                        if (!isNeedEnable) {
                            PrefUtils.put("IS_DOWNLOAD", true)
                            OduApplication.inType = "10"
                            resetLiveData()

                            startActivity<JoinTheNetworkActivity>()
                            finish()
                            return@Observer
                        }

                    }
                }
                resetLiveData()
                startActivity<InternetConnectionActivity>("isDownLoad" to "2")
                finish()
            }
        })


        BluetoothRtlManager.getInstance()?.lteStatusItemLoginLiveData?.observe(this, Observer {
            // The loading indicator is hidden on every LTE reply; a non-ok status does nothing
            // further.
            hideLoading()
            if (it.status.equals(getString(R.string.ok), true)) {
                // The SIM status and the remaining PIN and PUK counts are stored for later screens
                // before routing.
                PrefUtils.put("SIM_STATUS", it.result.sim_status)
                PrefUtils.put("COUNT_REMAIN_PIN", it.result.pin)
                PrefUtils.put("COUNT_REMAIN_PUK", it.result.puk)
                // Routing branches yield "", so only statuses "0", "5", "6" and "7" produce dialog
                // text; unknown statuses also yield "" and show nothing.
                val errorDes = when (it.result.sim_status) {
                    "0" -> {
                        getString(R.string.initial_value)
                    }
                    "1" -> {
                        // When the reconnect extra is set and the app is already logged in,
                        // navigation is skipped and this screen is only closed.
                        if (!(intent.getBooleanExtra("isReconnect", false) && OduApplication.isLogin)) {
                            val macArray = PrefUtils.get(
                                "IS_INSTALL",
                                ArrayList<String>()
                            )
                            // The tracked activities are finished before the next screen opens. If
                            // the scanned device's bt value is in the stored IS_INSTALL list, the
                            // user goes to MainTabActivity; otherwise to FindPlaceActivity.
                            AppManager.getAppManager().finishAllActivity()
                            if (macArray.contains(DataManager.getScanCodeInfo()?.bt)) {
                                startActivity<MainTabActivity>()
                            } else {
                                startActivity<FindPlaceActivity>()
                            }
                        }
                        resetLiveData()
                        finish()
                        ""
                    }
                    "2" -> {
                        // Status "2" takes exactly the same path as "1".
                        if (!(intent.getBooleanExtra("isReconnect", false) && OduApplication.isLogin)) {
                            val macArray = PrefUtils.get(
                                "IS_INSTALL",
                                ArrayList<String>()
                            )
                            AppManager.getAppManager().finishAllActivity()
                            if (macArray.contains(DataManager.getScanCodeInfo()?.bt)) {
                                startActivity<MainTabActivity>()
                            } else {
                                startActivity<FindPlaceActivity>()
                            }
                        }
                        resetLiveData()
                        finish()
                        ""
                    }
                    "3" -> {
                        // Statuses "3" and "4" both open EnterPinActivity and differ only in isPin
                        // (true here, false for "4"); the reconnect flag is passed on.
                        resetLiveData()
                        startActivity<EnterPinActivity>(
                            "isPin" to true,
                            "isReconnect" to intent.getBooleanExtra("isReconnect", false)
                        )
                        finish()
                        ""
                    }
                    "4" -> {
                        resetLiveData()
                        startActivity<EnterPinActivity>(
                            "isPin" to false,
                            "isReconnect" to intent.getBooleanExtra("isReconnect", false)
                        )
                        finish()
                        ""
                    }
                    "5" -> {
                        getString(R.string.no_sim_card)
                    }
                    "6" -> {
                        getString(R.string.sim_error)
                    }
                    "7" -> {
                        getString(R.string.invalid_sim_card)
                    }
                    else -> {
                        ""
                    }
                }
                if (!TextUtils.isEmpty(errorDes)) {
                    // MODEL defaults to 1. When it is 3, the eSIM-working dialog replaces the SIM
                    // error text whatever the error was.
                    val model = PrefUtils.get("MODEL", 1)
                    if (null != model && model == 3) {
                        DialogUtils.getInstance()
                            ?.showTipDialog(this,
                                getString(R.string.eSIM_working_title),
                                getString(R.string.eSIM_working_des),
                                getString(R.string.OK), null,
                                object : DialogImpl {
                                    // OK only dismisses; no negative label is passed, so the
                                    // negative callback stays empty.
                                    override fun positiveButton(dialog: DialogInterface, i: Int) {
                                        dialog.dismiss()
                                    }

                                    override fun negativeButton(dialog: DialogInterface, i: Int) {
                                    }
                                })
                    } else {
                        DialogUtils.getInstance()
                            ?.showTipDialog(this,
                                getString(R.string.Check_ODU_SIM_card),
                                errorDes,
                                getString(R.string.OK), null,
                                object : DialogImpl {
                                    override fun positiveButton(dialog: DialogInterface, i: Int) {
                                        dialog.dismiss()
                                    }

                                    override fun negativeButton(dialog: DialogInterface, i: Int) {
                                    }
                                })
                    }
                }
            }
        })
    }

    /**
     * Moves the layout while the soft keyboard is shown and moves it back on hide, using the
     * keyboard height the listener reports.
     */
    private fun keyboardListener() {
        SoftKeyBoardListener.setListener(
            this,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                    topViewTranslateY = -90f
                    // Example: layout measured height 1800, bottom_view top at 1600, keyboard 800
                    // gives 1800 - 1600 + 800 = 1000 > 0, so the top layout also moves.
                    isNeedTranslateTopView = constraint_layout.measuredHeight - getViewRawY(
                        findViewById(
                            R.id.bottom_view
                        )
                    ) + height > 0
                    if (isNeedTranslateTopView) {
                        LogUtils.i("键盘打开")
                        val sign1 =
                            ObjectAnimator.ofFloat(
                                findViewById<ConstraintLayout>(R.id.constraint_layout), "translationY",
                                0f, topViewTranslateY
                            )
                        sign1.duration = 500
                        sign1.start()
                        val sign2 =
                            ObjectAnimator.ofFloat(
                                findViewById<ConstraintLayout>(R.id.bottom_view), "translationY",
                                0f, 0 - height.toFloat() + 130
                            )
                        sign2.duration = 400
                        sign2.start()
                    } else {
                        // Only the bottom view moves when the top layout does not need to.
                        val sign2 =
                            ObjectAnimator.ofFloat(
                                findViewById<ConstraintLayout>(R.id.bottom_view), "translationY",
                                0f, 0 - height.toFloat() + 130
                            )
                        sign2.duration = 400
                        sign2.start()
                    }
                }

                override fun keyBoardHide(height: Int) {

                    // The flag stored on show decides whether the top layout animates back from
                    // -90 as well.
                    if (isNeedTranslateTopView) {
                        LogUtils.i("键盘关闭")
                        val sign1 =
                            ObjectAnimator.ofFloat(
                                findViewById<ConstraintLayout>(R.id.constraint_layout), "translationY",
                                topViewTranslateY, 0f
                            )
                        sign1.duration = 500
                        sign1.start()
                        val sign2 =
                            ObjectAnimator.ofFloat(
                                findViewById<ConstraintLayout>(R.id.bottom_view), "translationY",
                                0 - height.toFloat() + 130, 0f
                            )
                        sign2.duration = 400
                        sign2.start()
                    } else {
                        val sign2 =
                            ObjectAnimator.ofFloat(
                                findViewById<ConstraintLayout>(R.id.bottom_view), "translationY",
                                0 - height.toFloat() + 130, 0f
                            )
                        sign2.duration = 400
                        sign2.start()
                    }
                }
            })

    }

    /**
     * Returns the view's top in window coordinates, not screen coordinates; index 1 of the
     * location array is y.
     */
    private fun getViewRawY(bottomView: View): Int {
        val location = IntArray(2)
        bottomView.getLocationInWindow(location)
        return location[1]
    }


    private fun addBtnPasswordVisibleListener() {
        // Toggles by comparing with the shared transformation instances. If the method is neither
        // of them, for example none, a tap changes nothing.
        btn_eye_ctr.click {
            val method = edt_password.transformationMethod
            if (method == PasswordTransformationMethod.getInstance()) {
                btn_eye.setBackgroundResource(R.mipmap.ic_visibility_off)
                //设置输入框可见
                edt_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else if (method == HideReturnsTransformationMethod.getInstance()) {
                btn_eye.setBackgroundResource(R.mipmap.ic_visibility)
                //设置输入框不可见
                edt_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }

        }
    }


    /**
     * The help link offers connecting another device. Add resets the LiveData and opens
     * SelectModelActivity; Cancel only closes the dialog.
     */
    private fun addtxtHelpListenter() {
        txt_help.click {
            DialogUtils.getInstance()
                ?.twoBtnGeneralDialog(
                    this,
                    getString(R.string.connect_another_device_title),
                    getString(R.string.connect_another_device_des),
                    getString(R.string.cancel),
                    { dialog, which -> },
                    getString(R.string.add),
                    { dialog, which ->
                        resetLiveData()
                        startActivity<SelectModelActivity>()
                        finish()
                    })

        }
    }


    private fun addibtnPasswordClearListener() {
        ibtn_clear.click {
            // Any assignment to password clears the field, because the setter ignores the value.
            password = ""
        }
    }


    private fun addbtnLoginOnclickListener() {
        btn_login.click {
            showLoading()
            // Cost 11 means 2^11 BCrypt rounds. A fresh random salt is made per tap, so the same
            // password gives a different hash each time.
            var salt = BCrypt.gensalt(11, SecureRandom())
            // Clears the profile state left from a previous attempt so stale flags cannot affect
            // this attempt's routing.
            requestHttpStr = ""
            isExitProfile = false
            isNeedEnable = false
            // The user name comes from txt_admin and is sent next to the hash.
            var txt = txt_admin.getText().toString()
            var data = BCrypt.hashpw(edt_password.getText().toString(), salt)
            BluetoothRtlManager.getInstance()?.write(
                "LOGIN",
                BluetoothApiUtils.getLoginStr("Login", txt, data), this@BluetoothLoginActivity
            )
        }
    }

    private fun addedtPasswordListener() {
        edt_password.addTextChangedListener(object : TextWatcher {
            // Any non-empty text shows the clear button and enables login; empty text hides it and
            // disables login.
            override fun afterTextChanged(edt_password: Editable) {
                if (checkPasswordHasValue(edt_password)) {
                    setPasswordClearButtonVISIBLE(View.VISIBLE)
                } else {
                    setPasswordClearButtonVISIBLE(View.INVISIBLE)
                }
                if (checkPasswordHasValue(edt_password)) {
                    setLoginButtonEnable(true)
                } else {
                    setLoginButtonEnable(false)
                }

            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        // The clear button shows only while the field has focus and text; losing focus always
        // hides it.
        edt_password.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    if (checkPasswordHasValue(edt_password.text)) {
                        setPasswordClearButtonVISIBLE(View.VISIBLE)
                        return@OnFocusChangeListener
                    }
                }
                setPasswordClearButtonVISIBLE(View.INVISIBLE)
            }
    }

    private fun checkPasswordHasValue(password: Editable): Boolean {
        return if (password.length > 0) {
            true
        } else false
    }

    private fun setPasswordClearButtonVISIBLE(state: Int) {
        ibtn_clear.visibility = state
    }

    private fun setLoginButtonEnable(enable: Boolean) {
        btn_login.isEnabled = enable
    }


    /**
     * Reading returns the current text; writing always empties the field, whatever value is given.
     */
    var password: String
        get() = edt_password.getText().toString()
        set(password) {
            edt_password.setText("")
        }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Fresh MutableLiveData objects replace the manager's fields, so later observers attached
     * through them do not receive values delivered to this screen. Called before each navigation
     * away.
     */
    fun resetLiveData() {
        BluetoothRtlManager.getInstance()?.loginItemLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.lteStatusItemLoginLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileItemLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileListItemLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileHttpProxyCmdLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileErrorLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.handleNotificationProfile = MutableLiveData()
    }


    /**
     * Connecting starts with the permission request; the scan runs only once permissions are
     * granted and Bluetooth is on.
     */
    private fun findOdu() {
        getPermissions()
    }

    private fun getPermissions() {
        // From Android 12 (API S), the scan and connect permissions are requested as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getRxPermissions().request(
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT
            )?.subscribe() {
                // Granted permissions and an enabled adapter lead straight to the scan; a disabled
                // adapter triggers the system enable prompt.
                if (it) {
                    if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        LogUtils.i("蓝牙已打开")
                        connectOdu()
                    } else {
                        LogUtils.i("蓝牙未打开")
                        // The user's answer comes back through onActivityResult with
                        // REQUEST_BLUETOOTH_ENABLE.
                        startActivityForResult(
                            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                            REQUEST_BLUETOOTH_ENABLE
                        )

                    }
                } else {
                    // On denial only a toast is shown and no scan starts.
                    ToastUtils.showLong(getString(R.string.permission_denied))
                }
            }
        } else {
            getRxPermissions().request(
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )?.subscribe {
                if (it) {
                    if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        LogUtils.i("蓝牙已打开")
                        connectOdu()
                    } else {
                        LogUtils.i("蓝牙未打开")
                        startActivityForResult(
                            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                            REQUEST_BLUETOOTH_ENABLE
                        )

                    }
                } else {
                    ToastUtils.showLong(getString(R.string.permission_denied))
                }
            }
        }

    }

    private fun connectOdu() {
        // Scans through the shared manager. Only a connection failure is handled here, by opening
        // OduDisconnectActivity; success and disconnect callbacks do nothing.
        BluetoothRtlManager.getInstance()
            ?.scanBlue(this, object : com.evderel.ct_android.blue.BluetoothInterface {
                override fun onConnectSuccess(
                    bleDevice: BleDevice?,
                    gatt: BluetoothGatt?,
                    status: Int
                ) {
                }

                override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                    //没有发现odu，
                    startActivity<OduDisconnectActivity>()
                }

                override fun onDisConnected(
                    isActiveDisConnected: Boolean,
                    device: BleDevice?,
                    gatt: BluetoothGatt?,
                    status: Int
                ) {
                }

            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.i("requestCode" + requestCode)
        when (requestCode) {
            REQUEST_BLUETOOTH_ENABLE -> {
                // The decision uses the adapter's current state rather than resultCode; if
                // Bluetooth is still off, OduDisconnectActivity opens.
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    LogUtils.i("蓝牙已打开")
                    connectOdu()
                } else {
                    LogUtils.i("蓝牙未打开")
                    startActivity<OduDisconnectActivity>()
                }
            }
        }
    }
}
