/*
 * Drives the dashboard home screen: it polls throughput while the screen is visible, fetches LTE
 * and SIM status on resume and on pull-to-refresh, and draws both into the layout. init starts a
 * 5000 ms interval, and each tick asks loginViewModel for throughput only while isPolling is true;
 * onResume, onStop and onHiddenChanged flip that flag. The observers in dataObserver receive the
 * view model's LiveData results and hand them to the update helpers. The status observer stores
 * the last response in lteStatusItem and writes txt_status, and the throughput helpers read both
 * to choose placeholders and text colors. Menu rows either open another screen or show a
 * confirmation dialog whose action calls the view model, and the matching observer navigates once
 * the response status equals the ok string.
 */
package com.evderel.ct_android.page.dashboard.tab_home

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseFragment
import com.evderel.ct_android.bean.LteStatusItem
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.launcher.SplashActivity
import com.evderel.ct_android.page.dashboard.about.AboutActivity
import com.evderel.ct_android.page.dashboard.cellular_network.CellularNetworkActivity
import com.evderel.ct_android.page.dashboard.connect_devices.ConnectDevicesActivity
import com.evderel.ct_android.page.dashboard.easy_mesh.MeshNodesActivity
import com.evderel.ct_android.page.dashboard.easy_mesh.MeshNodesListActivity
import com.evderel.ct_android.page.device_information.DeviceInfoActivity
import com.evderel.ct_android.page.device_settings.DeviceSettingsActivity
import com.evderel.ct_android.page.lan_status.LanStatusActivity
import com.evderel.ct_android.page.login.LoginActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.page.simInfo.CheckingProfileBluetoothActivity
import com.evderel.ct_android.utils.DataManager
import com.evderel.ct_android.widget.DialogUtils
import com.evderel.ct_android.widget.ResetProgressBar
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.nx.kv.commonextensions.click
import com.nx.kv.commonutils.AppManager
import com.nx.kv.commonutils.PrefUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.fragment_buger_menu.*
import kotlinx.android.synthetic.main.fragment_buger_menu.view.*
import org.jetbrains.anko.support.v4.startActivity

/**
 * Views in fragment_buger_menu are reached through synthetic properties such as swipe_refresh,
 * txt_status, txt_down and txt_up, so view-touching helpers need the fragment's view to exist.
 */
class TabHomeFragment : BaseFragment() {

    /**
     * Builds one ResetProgressBar on first use and reuses it afterwards. When its countdown
     * finishes, it clears the not-found flag, blanks AUTHID, sets MODEL to 0, finishes every
     * activity tracked by AppManager and starts SplashActivity. Only the factory reset observer
     * calls this, after an ok response.
     */
    private fun showCountDownProgressBar() {
        if (countDownProgressBar == null) {
            countDownProgressBar = object : ResetProgressBar(context, "", 100000) {
                override fun countdownfinish() {
                    OduApplication.setNeedShowOduNotFound(false)
                    PrefUtils.put("AUTHID", "")
                    PrefUtils.put("MODEL", 0)
                    AppManager.getAppManager().finishAllActivity()
                    // If the fragment is detached when the countdown ends, no screen is opened.
                    if (activity != null) startActivity<SplashActivity>()
                }
            }
        }
        // The empty branch leaves a bar that is already showing untouched, so only a hidden bar
        // gets show().
        if (countDownProgressBar!!.isShowing)
        else countDownProgressBar?.show()
    }

    /**
     * Bottom sheet built once by initResetDialog and then reused by every showDialog call.
     */
    private var mShareDialog: Dialog? = null
    private val REQUEST_CODE: Int = 111
    /**
     * Reset to 0 before each LTE status request this fragment makes.
     */
    private var clickPosition = 0
    private var isSimPinEnabled: Boolean = false
    /**
     * Holds the last value passed to onHiddenChanged, so onResume does not restart polling for a
     * hidden fragment.
     */
    private var isHide: Boolean = false
    /**
     * Gates the interval ticks in init: the timer keeps running, and this flag only decides
     * whether a tick sends a throughput request.
     */
    private var isPolling = true
    /**
     * While true, every throughput response also triggers an LTE status request. Each ok status
     * response sets it back to false.
     */
    private var isNoService = false
    /**
     * Last ok status response. Its sim_status and tech_status decide how later throughput values
     * are shown, and both are null until the first one arrives.
     */
    private var lteStatusItem: LteStatusItem? = null
    /**
     * Created on first access with no synchronization, which suits main-thread use. The instance
     * is scoped to this fragment and setView is called once, at creation.
     */
    private val loginViewModel: LoginViewModel by lazy(LazyThreadSafetyMode.NONE, {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply { setView(this@TabHomeFragment) }
    })

    private var countDownProgressBar: ResetProgressBar? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_buger_menu
    }

    /**
     * The three init helpers touch views, so they run before the interval starts.
     * Observable.interval emits its first tick after INTERVAL_DELAY and then one every 5000 ms.
     * observeOn moves each tick to the main thread before the view model is called, and the
     * subscription goes through bindToLifecycle.
     */
    override fun init(savedInstanceState: Bundle?) {
        OduApplication.setLogin(true)
        initSwipeRefresh()
        initToolbar()
        initClick()
        Observable.interval(INTERVAL_DELAY, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A skipped tick sends nothing, so polling resumes on the next tick after
                // isPolling becomes true again.
                if (isPolling)
                    loginViewModel.getThroughputInfo()
            }
    }

    /**
     * Every observer uses this fragment as its lifecycle owner. Properties read with ?. are only
     * observed when non-null, while the three easy mesh LiveData are observed directly.
     */
    override fun dataObserver() {

        // Stops the refresh spinner on every response. On ok, it passes the raw down and up
        // strings, together with the stored SIM and tech status, to the four-argument
        // updateThroughput, which converts them itself.
        loginViewModel.throughputInfoItemLiveData?.observe(this, androidx.lifecycle.Observer {
            swipe_refresh.isRefreshing = false
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                LogUtils.i(GsonUtils.toJson(it))
                val downLoad = convert(it.result.down)
                val upLoad = convert(it.result.up)
                if (downLoad.value == null || downLoad.value == "" || downLoad.value == "0") {
                    downLoad.value = "000.0"
                }
                if (upLoad.value == null || upLoad.value == "" || upLoad.value == "0") {
                    upLoad.value = "000.0"
                }
                // Before the first status response lteStatusItem is null, so status and type are
                // null and updateThroughput takes its default branch.
                updateThroughput(it.result.down, it.result.up, lteStatusItem?.result?.sim_status, lteStatusItem?.result?.tech_status)
            }
            // Runs whatever the status, so an isNoService flag also pulls a fresh LTE status after
            // a failed throughput response.
            if (isNoService) {
                clickPosition = 0
                loginViewModel.getLteStatusStr()
            }
        })
        // Hides loading and stops the spinner first, then on ok updates the counters, connection
        // type, signal, operator, SIM panel, dialogs and online text, in that order. Any exception
        // is logged and ends the update partway, leaving earlier views already changed.
        loginViewModel.lteStatusItemLiveData?.observe(this, androidx.lifecycle.Observer {
            hideLoading()
            swipe_refresh.isRefreshing = false
            try {
                if (TextUtils.equals(it.status, getString(R.string.ok))) {
                    // Both counters are stored only when neither is "-1". If either one is "-1",
                    // the two stored values stay as they were.
                    if (!(TextUtils.equals(it.result.pin, "-1") || TextUtils.equals(it.result.puk, "-1"))) {
                        PrefUtils.put("COUNT_REMAIN_PIN", it.result.pin)
                        PrefUtils.put("COUNT_REMAIN_PUK", it.result.puk)
                    }

                    // Stored before the view updates, so the next throughput response already sees
                    // this SIM and tech status.
                    lteStatusItem = it
                    // "LTE" becomes "4G", and any value containing the character 5 becomes "5G".
                    // For example, "NR5G" shows "5G", "No Service" is passed through, and the
                    // literal "NULL" hides the label in updateConnectType.
                    var type = it.result.tech_status
                    if (it.result.tech_status == "LTE") {
                        type = "4G"
                    } else if (it.result.tech_status?.contains("5") == true) {
                        type = "5G"
                    }
                    updateConnectType(type)
                    // "0" to "5" map to the same integer and the literal "NULL" maps to -2. Any
                    // other value, null included, falls to 0, which updateSignalLevel also treats
                    // as hidden.
                    val rssi = when (it.result.signal_level) {
                        // update signal level icon
                        "0" -> 0
                        "1" -> 1
                        "2" -> 2
                        "3" -> 3
                        "4" -> 4
                        "5" -> 5
                        "NULL" -> -2
                        else -> 0
                    }
                    updateSignalLevel(rssi)
                    updateOperator(it.result.plmn_name)

                    // Re-enables the toolbar and view_up on each ok response. Only SIM states "3"
                    // and "4" below disable them again.
                    featureEnable()

                    // For states "3" to "7", status is rewritten to the shown text so the MODEL
                    // checks below can match it. "1" and "2" keep their digits and match no dialog
                    // case.
                    var status = it.result.sim_status
                    var tech_status = it.result.tech_status
                    isNoService = false
                    // "1" and "2" show mobile_info. "3" to "7" show the offline layout with a SIM
                    // message. Any other value leaves both panels as they were.
                    when (status) {
                        "1" -> {
                            switchSimInfoOrLteStatus(true)
                        }
                        "2" -> {
                            switchSimInfoOrLteStatus(true)
                        }
                        "3" -> {
                            featureDisable("locked")
                            switchSimInfoOrLteStatus(false)
                            updateSimStatus("SIM Card Locked")
                            status = "SIM Card Locked"
                        }
                        "4" -> {
                            featureDisable("block")
                            switchSimInfoOrLteStatus(false)
                            updateSimStatus("SIM Card Locked")
                            status = "SIM Card Locked"
                        }
                        "5" -> {
                            switchSimInfoOrLteStatus(false)
                            updateSimStatus("No SIM")
                            status = "No SIM"
                        }
                        "6" -> {
                            switchSimInfoOrLteStatus(false)
                            updateSimStatus("SIM Error")
                            status = "SIM Error"
                        }
                        "7" -> {
                            switchSimInfoOrLteStatus(false)
                            updateSimStatus("Invalid SIM")
                            status = "Invalid SIM"
                        }
                    }
                    // MODEL defaults to 0. With 2, a no-SIM, error or invalid SIM state opens the
                    // nano SIM dialog. With 3, a locked SIM opens the unlock prompt and the other
                    // three states open the eSIM prompt. Any other MODEL shows no dialog. Because
                    // this runs on every ok response, each refresh in such a state opens the
                    // dialog again.
                    val model = PrefUtils.get("MODEL", 0)
                    if (model == 2) {
                        when (status) {
                            "No SIM", "SIM Error", "Invalid SIM" -> {
                                DialogUtils.getInstance()?.showGeneralDialog(
                                    context,
                                    getString(R.string.nano_sim_error_title),
                                    getString(R.string.nano_sim_error_des),
                                    getString(R.string.ok),
                                    DialogInterface.OnClickListener { _, _ -> }
                                )
                            }
                        }
                    } else if (model == 3) {
                        when (status) {
                            "SIM Card Locked" -> {
                                DialogUtils.getInstance()?.twoBtnGeneralDialog(
                                    context,
                                    getString(R.string.SIM_is_Locked),
                                    getString(R.string.sim_block_msg),
                                    getString(R.string.cancel),
                                    DialogInterface.OnClickListener { _, _ -> },
                                    getString(R.string.unlock),
                                    DialogInterface.OnClickListener { _, _ -> }
                                )
                            }
                            "No SIM", "SIM Error", "Invalid SIM" -> {
                                DialogUtils.getInstance()?.twoBtnGeneralDialog(
                                    context,
                                    getString(R.string.home_fragment_no_eSim_installed_title),
                                    getString(R.string.home_fragment_no_eSim_installed_des),
                                    getString(R.string.cancel),
                                    DialogInterface.OnClickListener { _, _ -> },
                                    getString(R.string.home_fragment_no_eSim_installed_button_positive),
                                    DialogInterface.OnClickListener { _, _ ->
                                        startActivity<CheckingProfileBluetoothActivity>("isDownLoad" to "2")
                                    }
                                )
                            }
                        }
                    }
                    // Sets txt_status, which the throughput helpers compare with "ONLINE" to pick
                    // colors. With SIM "1", "No Service" writes that text and hides both panels,
                    // and any other tech status gives ONLINE. With any other SIM state, "No
                    // Service" gives OFFLINE and any other tech status gives ONLINE.
                    if (it.result.sim_status == "1") {
                        if (tech_status == "No Service") {
                            updateOnlineStatus("No Service")
                            mobile_info.visibility = View.GONE
                            layout_offline.visibility = View.GONE
                        } else {
                            updateOnlineStatus("ONLINE")
                        }

                    } else {
                        if (tech_status == "No Service") {
                            updateOnlineStatus("OFFLINE")
                        } else {
                            updateOnlineStatus("ONLINE")
                        }
                    }
                } else hideLoading()
            } catch (e: Exception) {
                LogUtils.i(e.message)
            }
        })

        // On ok, it clears the not-found flag, opens LoginActivity with isReconnect false and
        // finishes all activities. Otherwise it toasts the logout field of the first result entry.
        loginViewModel.logoutItemLiveData?.observe(this, androidx.lifecycle.Observer {
            hideLoading()
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                OduApplication.setNeedShowOduNotFound(false)
                startActivity<LoginActivity>("isReconnect" to false)
                ActivityUtils.finishAllActivities()
            } else {
                ToastUtils.showShort(it.result[0].logout)
            }
        })

        loginViewModel.factoryResetItemLiveData?.observe(this, androidx.lifecycle.Observer { response ->
            hideLoading()
            if (TextUtils.equals(response.status, getString(R.string.ok))) {
                // A successful factory reset leads to the countdown bar, which resets the stored
                // values and restarts at the splash screen when it finishes.
                showCountDownProgressBar()
            }
        })

        loginViewModel.deviceRebootItemLiveData?.observe(this, androidx.lifecycle.Observer { response ->
            hideLoading()
            if (TextUtils.equals(response.status, getString(R.string.ok))) {
                startActivity<DeviceRebootActivity>()
            }
        })

        loginViewModel.macInfoItemLiveData?.observe(this, androidx.lifecycle.Observer { response ->
            hideLoading()
            if (TextUtils.equals(response.status, getString(R.string.ok))) {
                // The mac can be null here and is passed through as is.
                val mac = response.result?.macaddr
                startActivity<MeshNodesActivity>("mac" to mac)
            }
        })

        // Second step of the mesh row click. When enable is "1", it requests the topology and
        // keeps loading visible until the topology observer hides it. Any other value, a null
        // response included, hides loading and opens the node list.
        loginViewModel.getEasyMeshConfigItemLiveData.observe(this,
            androidx.lifecycle.Observer { response ->

                if (response?.result?.enable == "1") {
                    loginViewModel.getEasyMeshTopology()
                } else {
                    hideLoading()
                    startActivity<MeshNodesListActivity>()
                }

            })

        loginViewModel.baseModelItemLiveData?.observe(this, androidx.lifecycle.Observer { response ->

            hideLoading()

        })
        // An alias that is present and empty opens the single node screen with that node's mac. A
        // non-empty alias, or a null anywhere along the chain, opens the list, because a null
        // isEmpty result is not equal to true.
        loginViewModel.getEasyMeshTopologyItemLiveData.observe(this, androidx.lifecycle.Observer { response ->
            hideLoading()
            if (response?.result?.data?.alias?.isEmpty() == true) {
                startActivity<MeshNodesActivity>("mac" to response?.result?.data?.mac)
            } else {
                startActivity<MeshNodesListActivity>()
            }
        })

        loginViewModel.getEasyMeshListTopologyItemLiveData.observe(this, androidx.lifecycle.Observer { response ->
            hideLoading()
            // takeWhile keeps only the leading run of layer "0" entries. For layers "0","1","0" it
            // keeps one entry, and for a first entry on layer "1" it keeps none. An empty result
            // opens nothing, so only loading is hidden.
            response?.result?.data?.takeWhile {
                it.layer == "0"
            }?.takeIf {
                it.size > 0
            }?.let {

                val layerData = it[0]
                if (layerData.alias.isEmpty()) {
                    startActivity<MeshNodesActivity>("mac" to layerData.mac)
                } else {
                    startActivity<MeshNodesListActivity>()
                }

            }

        })
    }

    /**
     * Shows loading and then requests LTE status. The status observer hides loading again on every
     * response.
     */
    private fun getNetData() {
        showLoading()
        clickPosition = 0
        loginViewModel.getLteStatusStr()
    }

    /**
     * The drawer is looked up inside this fragment's view, so if that layout holds no
     * drawerLayout_dashboard, the navigation click does nothing.
     */
    private fun initToolbar() {
        val drawer = view?.findViewById<DrawerLayout>(R.id.drawerLayout_dashboard)
        requireView().tool_bar?.setNavigationOnClickListener {
            drawer?.openDrawer(Gravity.LEFT)
        }
    }

    /**
     * A pull asks only for LTE status, without showing loading. Both the status and throughput
     * observers stop the spinner.
     */
    private fun initSwipeRefresh() {
        swipe_refresh.setColorSchemeResources(
            android.R.color.holo_green_dark,
            android.R.color.holo_blue_dark,
            android.R.color.holo_orange_dark
        )
        swipe_refresh.setOnRefreshListener {
            clickPosition = 0
            loginViewModel.getLteStatusStr()
        }
    }

    /**
     * Rows either open a screen directly or open a confirmation dialog. The dialog's confirm
     * action calls the view model, and the result arrives through an observer in dataObserver.
     */
    private fun initClick() {
        cellular_network_cl.click {
            startActivity<CellularNetworkActivity>()
        }
        txt_about.click {
            startActivity<AboutActivity>()
        }
        txt_logout.click {
            DialogUtils.getInstance()?.twoBtnGeneralDialog(
                context,
                getString(R.string.log_out),
                getString(R.string.to_the_login_screen),
                getString(R.string.cancel),
                DialogInterface.OnClickListener { _, _ -> },
                getString(R.string.log_out),
                DialogInterface.OnClickListener { _, _ ->
                    showLoading()
                    // The result arrives in logoutItemLiveData, and its observer navigates or
                    // toasts.
                    loginViewModel.getLogoutStr("Logout")
                }
            )
        }
        lan_status_cl.click {
            startActivity<LanStatusActivity>()
        }

        mesh_node_cl.click {
            // Starts the mesh chain: the config response decides between the topology request and
            // the node list, and loading is hidden at the end of that chain.
            showLoading()
            loginViewModel.getEasyMeshConfig()
        }

        device_information_cl.click {
            startActivity<DeviceInfoActivity>()
        }

        connected_devices_cl.click {
            startActivity<ConnectDevicesActivity>()
        }

        device_settings_cl.click {
            startActivity<DeviceSettingsActivity>()
        }
        device_reboot.click {
            DialogUtils.getInstance()?.twoBtnGeneralDialog(
                context,
                getString(R.string.device_reboot),
                getString(R.string.device_reboot_des),
                getString(R.string.cancel),
                DialogInterface.OnClickListener { _, _ -> },
                getString(R.string.reboot),
                DialogInterface.OnClickListener { _, _ ->
                    showLoading()
                    // An ok result opens DeviceRebootActivity through the reboot observer.
                    loginViewModel.deviceReboot("1")
                }
            )
        }

        // Unlike logout, this makes no server call. It blanks MODEL and AUTHID locally, finishes
        // every activity and starts again at the splash screen.
        connect_another_device.click {
            DialogUtils.getInstance()?.twoBtnGeneralDialog(
                context,
                getString(R.string.connect_another_device_title),
                getString(R.string.connect_another_device_des),
                getString(R.string.cancel),
                DialogInterface.OnClickListener { _, _ -> },
                getString(R.string.add),
                DialogInterface.OnClickListener { _, _ ->
                    PrefUtils.put("MODEL", 0)
                    PrefUtils.put("AUTHID", "")
                    AppManager.getAppManager().finishAllActivity()
                    startActivity<SplashActivity>()
                }
            )
        }

        // Reads the version from the OduApplication instance. A null instance makes setText
        // receive null.
        requireView().version.setText(OduApplication.getInstance()?.getAppVersion())

    }

    /**
     * Runs on every resume, so status is refetched with loading shown each time. isHide starts
     * false, so the first resume turns polling on.
     */
    override fun onResume() {
        super.onResume()
        getNetData()
        if (!isHide) {
            isPolling = true
        }
    }

    /**
     * Pauses polling whenever the fragment stops, and onResume turns it back on unless the
     * fragment is hidden.
     */
    override fun onStop() {
        super.onStop()
        isPolling = false
    }


    /**
     * Fragment hide and show calls switch polling directly, even while the fragment stays resumed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.i("onHiddenChanged" + hidden)
        isHide = hidden
        isPolling = !isHide
    }

    /**
     * Only the literal string "NULL" hides the label. Any other value, null included, becomes its
     * text.
     */
    private fun updateConnectType(type: String?) {
        val txt_Connection_status = view?.findViewById<TextView>(R.id.txt_Connection_status)
        if (type == "NULL")
            txt_Connection_status?.visibility = View.GONE
        else
            txt_Connection_status?.text = type
    }

    /**
     * Levels 1 to 5 set their icon and show it. Level 0 sets the empty icon but hides the view,
     * and -2 hides it. Any other integer leaves the icon unchanged.
     */
    private fun updateSignalLevel(rssi: Int) {
        val img_signal = view?.findViewById<ImageView>(R.id.img_signal)

        when (rssi) {
            -2 -> img_signal?.visibility = View.GONE
            0 -> {
                img_signal?.setImageResource(R.mipmap.ic_signal_0)
                img_signal?.visibility = View.GONE
            }
            1 -> {
                img_signal?.setImageResource(R.mipmap.ic_signal_1)
                img_signal?.visibility = View.VISIBLE
            }
            2 -> {
                img_signal?.setImageResource(R.mipmap.ic_signal_2)
                img_signal?.visibility = View.VISIBLE
            }
            3 -> {
                img_signal?.setImageResource(R.mipmap.ic_signal_3)
                img_signal?.visibility = View.VISIBLE
            }
            4 -> {
                img_signal?.setImageResource(R.mipmap.ic_signal_4)
                img_signal?.visibility = View.VISIBLE
            }
            5 -> {
                img_signal?.setImageResource(R.mipmap.ic_signal_5)
                img_signal?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only the literal "NULL" hides the operator text. Any other value, null included, is written
     * as the text.
     */
    private fun updateOperator(name: String?) {
        val txt_operator = view?.findViewById<TextView>(R.id.txt_operator)
        if (name == "NULL")
            txt_operator?.visibility = View.GONE
        else
            txt_operator?.text = name
    }


    /**
     * A "000.0" placeholder is written directly, brown when txt_status reads ONLINE and grey
     * otherwise, and the unit label is left alone. Any other value goes to updateDownLoad or
     * updateUpLoad, which set the unit and pad the digits.
     */
    private fun updateThroughput(downLoad: Throughput?, upLoad: Throughput?) {
        Log.i("TAG_throughput", "A - updateThroughput_downLoad :" + downLoad?.value)
        Log.i("TAG_throughput", "A - updateThroughput_upLoadd :" + upLoad?.value)
        if (downLoad?.value == "000.0") {
            requireView().txt_down.setText(downLoad?.value)
            if (requireView().txt_status.text.toString() == "ONLINE") {
                requireView().txt_down.setTextColor(resources.getColor(R.color.colorSealBrown))

            } else {
                requireView().txt_down.setTextColor(resources.getColor(R.color.Grey))
            }
        } else {
            requireView().txt_down.setTextColor(resources.getColor(R.color.colorSealBrown))
            updateDownLoad(downLoad)
        }
        if (upLoad?.value == "000.0") {
            requireView().txt_up.setText(upLoad?.value)
            if (requireView().txt_status.text.toString() == "ONLINE") {
                requireView().txt_up.setTextColor(resources.getColor(R.color.colorSealBrown))
            } else {
                requireView().txt_up.setTextColor(resources.getColor(R.color.Grey))
            }
        } else {
            requireView().txt_up.setTextColor(resources.getColor(R.color.colorSealBrown))
            updateUpLoad(upLoad)
        }
    }

    /**
     * SIM status "2" with "No Service" writes "000.0" to both fields, and statuses "3" to "7"
     * write "n/a" to both. Every other case, null included, converts the rates. For example, down
     * "125000" becomes 1,000,000 bits, which gives "1.0" Mbps and then "001.0" on screen.
     */
    private fun updateThroughput(
        downLoad: String?,
        upLoad: String?,
        status: String?,
        type: String?
    ) {
        Log.i("TAG_throughput", "P - updateThroughput:" + downLoad)
        Log.i("TAG_throughput", "P - updateThroughput:" + upLoad)
        Log.i("TAG_throughput", "P - updateThroughput_status:" + status)
        when (status) {
            "2" -> {
                if (type == "No Service") {
                    // Uses the two-string overload, so only text and colors change and the unit
                    // labels keep their previous text.
                    updateThroughput("000.0", "000.0")
                } else {
                    val downLoad = convert(downLoad!!)
                    val upLoad = convert(upLoad!!)
                    // convert returns a null value below 1000 bits, so this turns it into the
                    // "000.0" placeholder.
                    if (downLoad.value == null || downLoad.value == "" || downLoad.value == "0") {
                        downLoad.value = "000.0"
                    }
                    if (upLoad.value == null || upLoad.value == "" || upLoad.value == "0") {
                        upLoad.value = "000.0"
                    }
                    updateThroughput(downLoad, upLoad)
                    Log.i("TAG_throughput", "P - updateThroughput_downLoad :" + downLoad.value)
                    Log.i("TAG_throughput", "P - updateThroughput_upLoadd :" + upLoad.value)
                }
            }
            "3", "4", "5", "6", "7" -> updateThroughput("n/a", "n/a")
            else -> {
                val downLoad = convert(downLoad!!)
                val upLoad = convert(upLoad!!)
                if (downLoad.value == null || downLoad.value == "" || downLoad.value == "0") {
                    downLoad.value = "000.0"
                }
                if (upLoad.value == null || upLoad.value == "" || upLoad.value == "0") {
                    upLoad.value = "000.0"
                }
                updateThroughput(downLoad, upLoad)
                Log.i("TAG_throughput", "P - updateThroughput_downLoad_default :" + downLoad.value)
                Log.i("TAG_throughput", "P - updateThroughput_upLoadd_default :" + upLoad.value)
            }
        }
    }

    /**
     * Writes both strings unpadded and colors both fields from txt_status. Only the exact text
     * "ONLINE" gives brown, and any other text gives grey.
     */
    private fun updateThroughput(down: String?, up: String?) {

        if (requireView().txt_status.text.toString() == "ONLINE") {
            requireView().txt_down.setTextColor(resources.getColor(R.color.colorSealBrown))
            requireView().txt_up.setTextColor(resources.getColor(R.color.colorSealBrown))
        } else {
            requireView().txt_down.setTextColor(resources.getColor(R.color.Grey))
            requireView().txt_up.setTextColor(resources.getColor(R.color.Grey))
        }
        requireView().txt_down.setText(down)
        requireView().txt_up.setText(up)
    }


    /**
     * Sets the unit label first and then the digits. The text color is forced to brown before the
     * value checks run.
     */
    private fun updateDownLoad(downLoad: Throughput?) {
        Log.i("TAG_throughput", "A - updateDownLoad :" + downLoad?.value)
        val down_unit = view?.findViewById<TextView>(com.evderel.ncq_android.R.id.down_unit)
        requireView().txt_down.setTextColor(resources.getColor(R.color.colorSealBrown))
        val value = downLoad?.value
        down_unit?.setText(downLoad?.unit)

        if (downLoad?.value == "000.0") {
            requireView().txt_down.setText(downLoad?.value)
            if (requireView().txt_status.text.toString() == "ONLINE") {
                requireView().txt_down.setTextColor(resources.getColor(R.color.colorSealBrown))
            } else {
                requireView().txt_down.setTextColor(resources.getColor(R.color.Grey))
            }
        } else {
            // The display keeps a fixed five-character "ddd.d" width. Length 5 or more is shown as is,
            // length 4 gets one leading zero and length 3 gets two. For example "12.3" becomes
            // "012.3" and "1.0" becomes "001.0". Only these lengths are written.
            if (value != null && value.length >= 5)
                requireView().txt_down.setText(value)
            if (value != null && value.length == 4) {
                // The span covers only the added zero, so when txt_status is not ONLINE that zero
                // is grey while the real digits keep the brown set above.
                val style = SpannableStringBuilder("0$value")
                if (requireView().txt_status.text.toString() == "ONLINE") {
                    style.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.colorSealBrown)),
                        0,
                        1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    style.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.Grey)),
                        0,
                        1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                requireView().txt_down.setText(style)
            }
            if (value != null && value.length == 3) {
                // Two zeros are prefixed here, so the span covers positions 0 and 1. For example,
                // "1.0" shows as "001.0" with only "00" colored by status.
                val style = SpannableStringBuilder("00$value")
                if (requireView().txt_status.text.toString() == "ONLINE") {
                    style.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.colorSealBrown)),
                        0,
                        2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    style.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.Grey)),
                        0,
                        2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                requireView().txt_down.setText(style)
            }
        }
    }


    /**
     * Mirrors updateDownLoad for txt_up and up_unit, with the same five-character padding and zero
     * coloring.
     */
    private fun updateUpLoad(upLoad: Throughput?) {
        Log.i("TAG_throughput", "A - updateUpLoad :" + upLoad?.value)
        val up_unit = view?.findViewById<TextView>(com.evderel.ncq_android.R.id.up_unit)
        requireView().txt_up.setTextColor(resources.getColor(R.color.colorSealBrown))
        val value = upLoad?.value
        up_unit?.setText(upLoad?.unit)

        if (upLoad?.value == "000.0") {
            requireView().txt_up.setText(upLoad?.value)
            if (requireView().txt_status.text.toString() == "ONLINE") {
                requireView().txt_up.setTextColor(resources.getColor(R.color.colorSealBrown))
            } else {
                requireView().txt_up.setTextColor(resources.getColor(R.color.Grey))
            }
        } else {
            if (value != null && value.length >= 5)
                requireView().txt_up.setText(value)
            if (value != null && value.length == 4) {
                // Only the added zero gets the status color, and the remaining digits stay brown
                // from the line above.
                val style = SpannableStringBuilder("0$value")
                if (requireView().txt_status.text.toString() == "ONLINE") {
                    style.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.colorSealBrown)),
                        0,
                        1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    style.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.Grey)),
                        0,
                        1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                requireView().txt_up.setText(style)
            }
            if (value != null && value.length == 3) {
                val style = SpannableStringBuilder("00$value")
                if (requireView().txt_status.text.toString() == "ONLINE") {
                    style.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.colorSealBrown)),
                        0,
                        2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    style.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.Grey)),
                        0,
                        2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                requireView().txt_up.setText(style)
            }
        }

    }

    private fun updateSimStatus(status: String) {
        requireView().txt_sim_status.setText(status)
    }

    /**
     * Exactly one of mobile_info and layout_offline is visible after each call.
     */
    private fun switchSimInfoOrLteStatus(switchInfo: Boolean) {
        if (switchInfo) {
            mobile_info.visibility = View.VISIBLE
            layout_offline.visibility = View.GONE
        } else {
            mobile_info.visibility = View.GONE
            layout_offline.visibility = View.VISIBLE
        }
    }


    /**
     * Besides showing the text, this drives throughput colors, because the helpers compare
     * txt_status with "ONLINE" on each later update.
     */
    private fun updateOnlineStatus(status: String) {
        requireView().txt_status.setText(status)
    }


    /**
     * Undoes featureDisable for the toolbar and view_up, and also clears any click listener on
     * layout_dashboard.
     */
    private fun featureEnable() {

        val tool_bar = requireView().findViewById<Toolbar>(R.id.tool_bar)
        tool_bar?.setEnabled(true)
        requireView().view_up.setEnabled(true)
        requireView().layout_dashboard.setOnClickListener(null)

    }

    private fun convert(rate: String): Throughput {
        var speed: String? = null
        var appendix = ""
        val pi = rate.toDouble() * 8

        if (pi >= 1000 && pi < 1000000) {
            appendix = "Kbps"
            val value = pi / 1000
            val value1 = (value * 10).roundToInt() / 10.0
            speed = "$value1"
        } else if (pi >= 1000000 && pi < 1000000000) {
            appendix = "Mbps"
            val value = pi / 1000000
            val value1 = (value * 10).roundToInt() / 10.0
            speed = "$value1"
        } else if (pi >= 1000000000) {
            appendix = "Gbps"
            val value = pi / 1000000000
            val value1 = (value * 10).roundToInt() / 10.0
            speed = "$value1"
        } else {
            // below 1 Kbps no value is shown
            appendix = "bps"
        }

        Log.i("TAG_throughput", "P - convert_downLoad :" + speed)
        Log.i("TAG_throughput", "P - convert_upLoadd :" + appendix)


        val speedUnit = Throughput(speed, appendix)
        return speedUnit


    }


    /**
     * value is mutable so callers can replace a null value with the "000.0" placeholder after
     * convert.
     */
    inner class Throughput {
        var value: String? = null
        var unit: String

        constructor(value: String?, unit: String) {
            this.value = value
            this.unit = unit
        }
    }

    /**
     * Used for SIM states "3" and "4". The status argument is only logged, and both states disable
     * the same controls.
     */
    private fun featureDisable(status: String) {

        Log.i("Dashboard-TAG", "A - featureDisable :" + status)
        val tool_bar = requireView().findViewById<Toolbar>(R.id.tool_bar)
        tool_bar?.setEnabled(false)
        requireView().view_up.setEnabled(false)

    }


    /**
     * Replaces four LiveData fields on the BluetoothRtlManager instance with new empty
     * MutableLiveData objects, so anything that observes them afterwards starts without their last
     * values.
     */
    override fun onDestroy() {
        super.onDestroy()
        BluetoothRtlManager.getInstance()?.throughputInfoItemLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.lteStatusItemDashBoardLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.logoutItemLiveData = MutableLiveData()
        BluetoothRtlManager.getInstance()?.factoryResetItemLiveData = MutableLiveData()
    }

    companion object {
        /**
         * Polling interval in milliseconds
         */
        private val INTERVAL_DELAY = 5000L
    }

    /**
     * The sheet is built on the first call only, and later calls show the same instance.
     */
    private fun showDialog() {
        if (mShareDialog == null) {
            initResetDialog()
        }
        mShareDialog?.show()
    }

    /**
     * Builds a full-width bottom sheet with two options, reset and remove. Each option works only
     * while the sheet is showing: it opens a confirmation dialog and then dismisses the sheet.
     */
    private fun initResetDialog() {
        //1、使用Dialog、设置style
        val dialog = Dialog(context, R.style.dialog_bottom_full)
        //2、设置布局
        val view = View.inflate(
            context,
            R.layout.bottom_sheet_dialog,
            null
        )
        dialog.setCanceledOnTouchOutside(true)
        mShareDialog = dialog
        //设置取消
        mShareDialog?.setCancelable(true)

        val window = mShareDialog?.window
        //设置弹出位置
        window?.setGravity(Gravity.BOTTOM)
        //设置弹出动画
        window?.setWindowAnimations(R.style.share_animation)

        view.findViewById<View>(R.id.first_l).setOnClickListener {
            if (mShareDialog != null && mShareDialog!!.isShowing) {
                DialogUtils.getInstance()?.twoBtnGeneralDialog(context,
                    getString(R.string.factory_reset),
                    getString(R.string.factory_reset_des),
                    getString(R.string.cancel),
                    DialogInterface.OnClickListener { _, _ -> },
                    getString(R.string.reset),
                    DialogInterface.OnClickListener { _, _ ->
                        showLoading()
                        // The factory reset observer shows the countdown bar once this returns ok.
                        loginViewModel.factoryReset("1")
                    })

                mShareDialog!!.dismiss()
            }
        }
        view.findViewById<View>(com.evderel.ncq_android.R.id.second_l).setOnClickListener {
            if (mShareDialog != null && mShareDialog!!.isShowing) {
                DialogUtils.getInstance()?.twoBtnGeneralDialog(
                    context,
                    getString(R.string.remove_this_ODU),
                    getString(R.string.remove_this_ODU_des),
                    getString(R.string.cancel),
                    DialogInterface.OnClickListener { _, _ -> },
                    getString(R.string.remove),
                    DialogInterface.OnClickListener { _, _ ->
                        val installList: MutableList<String?> = PrefUtils.get("IS_INSTALL", ArrayList<String?>())
                        // With an empty or null bt id, the list is saved back unchanged.
                        if (!TextUtils.isEmpty(DataManager.scanCodeInfo?.bt)) {
                            installList.remove(DataManager.scanCodeInfo?.bt)
                        }
                        PrefUtils.put("MODEL", 0)
                        PrefUtils.put("IS_INSTALL", installList)
                        PrefUtils.put("AUTHID", "")
                        AppManager.getAppManager().finishAllActivity()
                        startActivity<SplashActivity>()
                    })

                mShareDialog!!.dismiss()
                mShareDialog!!.dismiss()
            }
        }
        // The content view and the match-parent width are applied after the listeners are wired.
        // The height wraps the sheet's content.
        window?.setContentView(view)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

}
