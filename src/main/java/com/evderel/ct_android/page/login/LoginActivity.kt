/*
 * Logs a user in to the device from its password and, when started with a previous device address,
 * reconnects to that device over Bluetooth first. Each login click hashes the typed password with
 * BCrypt and a fresh salt and passes it to LoginViewModel. The answer comes back through
 * loginItemLiveData in dataObserver, which either opens the SIM or eSIM check screen or shows a
 * failure dialog. The reconnect path runs getPermissions, then connectOdu, either directly or
 * after the system's enable-Bluetooth screen returns to onActivityResult. Keyboard callbacks slide
 * the layout up and back with paired animations that share topViewTranslateY and
 * isNeedTranslateTopView.
 */
package com.evderel.ct_android.page.login

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.LoginResult
import com.evderel.ct_android.blue.BluetoothInterface
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.page.check_sim.CheckESimCardActivity
import com.evderel.ct_android.page.check_sim.CheckSimCardActivity
import com.evderel.ct_android.page.mount_odu.OduDisconnectActivity
import com.evderel.ct_android.page.select_model.SelectModelActivity
import com.evderel.ct_android.page.simInfo.InternetConnectionActivity
import com.evderel.ct_android.utils.BCrypt
import com.evderel.ct_android.utils.DataManager
import com.evderel.ct_android.utils.SoftKeyBoardListener
import com.evderel.ct_android.widget.BtnBottomDialog
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.nx.kv.commonextensions.click
import com.nx.kv.commonutils.PrefUtils

import java.security.SecureRandom

import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity() {
    /**
     * Matched in onActivityResult, where only this code together with RESULT_OK starts the
     * Bluetooth scan.
     */
    val REQUEST_BLUETOOTH_ENABLE = 101 //开启蓝牙请求码

    /**
     * 异常提示弹窗
     */
    private var errorDialog: AlertDialog? = null
    /**
     * Built on first use, by dataObserver or the login click. NONE skips locking, so that first
     * use must stay on one thread. setView runs once, when the instance is created.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java)
            .also { it.setView(this) }
    }

    /**
     * These three values are cleared on every login click and then passed as extras by
     * goDownloadESim under the keys HttpReq, isExitProfile and isNeedEnable.
     */
    var requestHttpStr = ""//记录Http请求信息
    var isExitProfile = false//是否已下载profile，默认未下载Profile
    var isNeedEnable = false//是否需要开启

    /**
     * 键盘弹出时，应该移动布局
     */
    private var isNeedTranslateTopView = false
    private var mWindowHeight = 0
    /**
     * Set to -90 when the keyboard opens and reused as the start value when it closes, so the
     * closing animation begins where the opening one ended.
     */
    private var topViewTranslateY = 0f//移动的距离

    /**
     * The listeners are registered before the password is prefilled, so that setText already runs
     * the TextWatcher and sets the clear button and login button to match the prefilled text.
     */
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        OduApplication.setNeedShowOduNotFound(true)//进入 login 页面需要显示匹配失败弹窗
        addbtnLoginOnclickListener()
        addedtPasswordListener()
        addibtnPasswordClearListener()
        addtxtHelpListenter()
        keyboardListener()

        edt_password.setText(DataManager.getScanCodeInfo()?.webPassword)
        //默认有上次保存的Mac值则需重新连接上次的 odu
        if (!TextUtils.isEmpty(intent.getStringExtra("LastMac"))) {
            // getStringExtra returns null when the extra is missing, and TextUtils.isEmpty treats
            // that as empty, so the scan starts only for a non-empty LastMac.
            findOdu()
        }
        //如果是重新登录，需要显示连接另一个odu
        if (intent.getBooleanExtra("isReLogin", false)) txt_help.text = getString(R.string.connect_another_device)
        else txt_help.text = getString(R.string.need_a_help)
        //txt_help 带有下划线
        txt_help.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        txt_help.paint.isAntiAlias = true //抗锯齿
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * 初始化toolbar
     */
    private fun initToolbar() {
        toolbar.setNavigationOnClickListener { finish() }
    }

    /**
     * Status is compared with the ok string resource, ignoring case. On success the login of the
     * first result entry is stored as AUTHID, and MODEL, which defaults to 2, picks the next
     * screen. 2 opens the SIM check, 3 the eSIM check, and any other value starts no activity.
     */
    override fun dataObserver() {
        loginViewModel.loginItemLiveData?.observe(this, Observer { loginItem ->
            if (loginItem.status.equals(getString(R.string.ok),true)) {
                PrefUtils.put("AUTHID",loginItem.result[0].login)

                //登录成功后根据 MODEL 跳转 SIM 或 eSIM 检查页面
                when(PrefUtils.get("MODEL",2)){
                    2->startActivity<CheckSimCardActivity>()
                    3->startActivity<CheckESimCardActivity>()
                }
            }else{
                //登录失败
                hideLoading()
                // The dialog's button clears the password. Through the TextWatcher this also hides
                // the clear button and disables the login button.
                DialogUtils.getInstance()?.showGeneralDialog(
                    this,
                    getString(R.string.login_failed),
                    getString(R.string.login_failed_des),
                    getString(R.string.OK)) { _, _ ->
                        edt_password.setText("")
                }
            }
        })
    }

    /**
     * Passes the values left by the last login attempt to the internet connection screen.
     */
    private fun goDownloadESim() {
        startActivity<InternetConnectionActivity>(
            "isExitProfile" to isExitProfile,
            "HttpReq" to requestHttpStr,
            "isNeedEnable" to isNeedEnable)
    }
    /**
     * 键盘切换监听
     */
    private fun keyboardListener() {
        SoftKeyBoardListener.setListener(this, object :
            SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                topViewTranslateY = (-90).toFloat()
                val cons = findViewById<ConstraintLayout>(R.id.constraint_layout).measuredHeight
                // height is the keyboard height. For example, with a layout height of 1800,
                // bottom_view at y 1500 and a keyboard of 800: 1800 - 1500 + 800 = 1100 > 0, so
                // the top layout moves too. With bottom_view at y 2700 the sum is -100 and only
                // the bottom view moves.
                isNeedTranslateTopView = cons - getViewRawY(bottom_view) + height > 0
                if (isNeedTranslateTopView) {
                    LogUtils.i("键盘打开")
                    val topViewTranslate = ObjectAnimator.ofFloat(
                        findViewById<ConstraintLayout>(R.id.constraint_layout),
                        "translationY",
                        0f,
                        topViewTranslateY
                    )
                    topViewTranslate.duration = 500
                    topViewTranslate.start()


                    // The bottom view rises by height - 130. For an 800 px keyboard it moves to
                    // -670, while the top layout moves by only 90.
                    val bottomViewTranslate = ObjectAnimator.ofFloat(
                        findViewById<ConstraintLayout>(R.id.bottom_view),
                        "translationY",
                        0f, (0 - height + 130).toFloat()
                    )
                    bottomViewTranslate.duration = 400
                    bottomViewTranslate.start()
                } else {
                    val bottomViewTranslate = ObjectAnimator.ofFloat(
                        findViewById<ConstraintLayout>(R.id.bottom_view),
                        "translationY",
                        0f, (0 - height + 130).toFloat()
                    )
                    bottomViewTranslate.duration = 400
                    bottomViewTranslate.start()
                }
            }

            // The flag from the last keyboardShow decides whether the top layout is moved back.
            // The bottom view starts from 130 - height using the height reported here, so it lines
            // up with the opening animation only when both heights are the same.
            override fun keyBoardHide(height: Int) {
                if (isNeedTranslateTopView) {
                    LogUtils.i("键盘关闭")
                    val topViewTranslate = ObjectAnimator.ofFloat(
                        findViewById<ConstraintLayout>(R.id.constraint_layout),
                        "translationY",
                        topViewTranslateY, 0f
                    )
                    topViewTranslate.duration = 500
                    topViewTranslate.start()

                    val bottomViewTranslate = ObjectAnimator.ofFloat(
                        findViewById<ConstraintLayout>(R.id.bottom_view),
                        "translationY",
                        (0 - height + 130).toFloat(), 0f
                    )
                    bottomViewTranslate.duration = 400
                    bottomViewTranslate.start()
                } else {
                    val bottomViewTranslate = ObjectAnimator.ofFloat(
                        findViewById<ConstraintLayout>(R.id.bottom_view),
                        "translationY",
                        (0 - height + 130).toFloat(), 0f
                    )
                    bottomViewTranslate.duration = 400
                    bottomViewTranslate.start()
                }

            }

        })
    }

    /**
     * getLocationInWindow fills [x, y], so this returns the view's top edge in window coordinates.
     */
    private fun getViewRawY(bottomView: View): Int {
        val loc = IntArray(2)
        bottomView.getLocationInWindow(loc)
        return loc[1]
    }

    /**
     * 点击帮助按钮
     */
    private fun addtxtHelpListenter() {
        txt_help.click {
            // For a re-login, the link offers switching to another device. Otherwise it opens the
            // bottom help dialog.
            if (intent.getBooleanExtra("isReLogin", false)) {
                //如果是重新登录，则提示连接另一台odu
                DialogUtils.getInstance()?.twoBtnGeneralDialog(this@LoginActivity,
                    getString(R.string.connect_another_device_title),
                    getString(R.string.connect_another_device_des),
                    getString(R.string.cancel), { _, _ -> }, getString(R.string.add)) { _, _ ->
                    //启动 选择Model界面
                    startActivity<SelectModelActivity>()
                    // Finishing here means going back from SelectModelActivity does not return to
                    // this login screen.
                    finish()
                }
            }else{
                val btnBottomDialog = BtnBottomDialog()
                btnBottomDialog.show(supportFragmentManager, "tag")
            }

        }
    }

    /**
     * 点击清除按钮
     */
    private fun addibtnPasswordClearListener() {
        // Clearing goes through setText, so the TextWatcher hides this button and disables the
        // login button.
        ibtn_clear.click { setPassword("") }
    }

    fun getPassword(): String {
        return edt_password.text.toString()
    }

    fun setPassword(password: String) {
        edt_password.setText(password)
    }

    /**
     * 点击继续按钮
     */
    private fun addbtnLoginOnclickListener() {
        // Each click makes a new salt with cost 11, which is 2^11 BCrypt rounds, so the same
        // password gives a different hash on every attempt. Hashing runs inside the click handler,
        // and the account name is taken from txt_admin.
        btn_login.click {
            showLoading()
            //随机生成盐值
            val salt = BCrypt.gensalt(11, SecureRandom())

            // Clears the results of an earlier attempt before the new request is sent.
            requestHttpStr = ""
            isExitProfile = false
            isNeedEnable = false
            loginViewModel.getLoginStr("Login", txt_admin.text.toString(),BCrypt.hashpw(edt_password.text.toString(), salt))
        }
    }

    /**
     * 配置password 编辑框监听
     */
    private fun addedtPasswordListener() {
        edt_password.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    // The clear button visibility and the login button state both follow one rule:
                    // the text is not empty.
                    if (checkPasswordHasValue(s)) {
                        // 当密码框有值时设置删除按钮显示
                        setPasswordClearButtonVISIBLE(View.VISIBLE)
                    } else {
                        setPasswordClearButtonVISIBLE(View.INVISIBLE)
                    }
                    if (checkPasswordHasValue(s)) {
                        // 当密码框有值时Button按钮状态设为可点击
                        setLoginButtonEnable(true)
                    } else {
                        // 当密码框无值时Button按钮状态设为禁用状态
                        setLoginButtonEnable(false)
                    }
                }
            })
            // On focus change, the clear button is shown only while the field is focused and has
            // text. The TextWatcher above shows it whenever the text is not empty, even without
            // focus.
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                // 密码框获取焦点
                if (hasFocus && checkPasswordHasValue(text)) setPasswordClearButtonVISIBLE(View.VISIBLE)
                else setPasswordClearButtonVISIBLE(View.INVISIBLE)
            }
        }
    }

    /**
     * 检查EditText是否有值
     *
     * @param password 密码
     * @return 是否有值
     */
    private fun checkPasswordHasValue(password: Editable): Boolean {
        // Any character counts, so a password made only of spaces still enables login.
        return password.length > 0
    }

    private fun setPasswordClearButtonVISIBLE(state: Int) {
        ibtn_clear.visibility = state
    }

    private fun setLoginButtonEnable(state: Boolean) {
        btn_login.isEnabled = state
    }

    /**
     * Replaces the five LiveData holders in the BluetoothRtlManager singleton with new empty ones.
     * Whatever reads these fields afterwards then starts with no value left over from this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        BluetoothRtlManager.getInstance()?.loginItemLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.lteStatusItemLoginLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileItemLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileListItemLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.eSimProfileHttpProxyCmdLiveData = MutableLiveData()
    }

    /**
     * 连接odu
     */
    private fun findOdu() {
        getPermissions()
    }

    /**
     * 获取系统权限
     */
    private fun getPermissions() {
        // On API 31 and above, BLUETOOTH_SCAN and BLUETOOTH_CONNECT are added to the request. In
        // both branches a single granted flag decides for the whole list, and a denial only shows
        // a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//Android 12 及以上需额外申请 BLUETOOTH_SCAN / BLUETOOTH_CONNECT

            rxPermissions
                .request(
                    android.Manifest.permission.BLUETOOTH,
                    android.Manifest.permission.BLUETOOTH_ADMIN,
                    android.Manifest.permission.BLUETOOTH_SCAN,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .subscribe { granted ->
                    if (granted) {
                        if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
                            LogUtils.i("蓝牙已打开")
                            connectOdu()
                        } else {
                            LogUtils.i("蓝牙未打开")
                            val requestBluetooth = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            // The user's answer comes back to onActivityResult with
                            // REQUEST_BLUETOOTH_ENABLE.
                            startActivityForResult( //请求开启蓝牙
                                requestBluetooth,
                                REQUEST_BLUETOOTH_ENABLE
                            );
                        }
                    } else ToastUtils.showLong(getString(R.string.permission_denied))
                }
        } else {
            // Same flow for older API levels, without the two newer Bluetooth permissions.
            rxPermissions
                .request(
                    android.Manifest.permission.BLUETOOTH,
                    android.Manifest.permission.BLUETOOTH_ADMIN,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .subscribe { granted ->
                    if (granted) {
                        if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
                            LogUtils.i("蓝牙已打开")
                            connectOdu()
                        } else {
                            LogUtils.i("蓝牙未打开")
                            val requestBluetooth = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            startActivityForResult( //请求开启蓝牙
                                requestBluetooth,
                                REQUEST_BLUETOOTH_ENABLE
                            );
                        }
                    } else ToastUtils.showLong(getString(R.string.permission_denied))
                }
        }
    }

    /**
     * 连接odu
     */
    private fun connectOdu() {
        // Of the three callbacks, only connection failure reacts here, by opening
        // OduDisconnectActivity. Success and disconnection do nothing on this screen.
        BluetoothRtlManager.getInstance()?.scanBlue(this, object : BluetoothInterface {
            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt?, status: Int) {}
            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                startActivity<OduDisconnectActivity>()
            }

            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                bleDevice: BleDevice,
                gatt: BluetoothGatt,
                status: Int
            ) {
            }
        })
    }

    /**
     * Any other request code, or a result other than RESULT_OK such as the user declining, starts
     * nothing, and the screen stays in its current state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.i("requestCode" + requestCode)
        // The scan starts only if the request to enable Bluetooth was accepted.
        if (requestCode == REQUEST_BLUETOOTH_ENABLE && resultCode == Activity.RESULT_OK) connectOdu()
    }
}
