/*
 * Keeps one Bluetooth LE link to a device and turns its request and response traffic into LiveData
 * updates that screens observe. A screen starts with scanBlue or scanNearByBlue, which scan and
 * connect, ask for a 512-byte MTU and then enable indications on the read characteristic;
 * BluetoothInterface hears onConnectSuccess only once the MTU step succeeds. Requests go out
 * through write or writeSpilt, which store a request flag and clear the receive buffer. Indicated
 * packets carry a 10-character header plus a body; bodies pile up in completeStr until they form
 * JSON, and on the last packet requestFlag picks the MutableLiveData that receives the result.
 */
package com.evderel.ct_android.blue

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.content.DialogInterface
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.ApnSettingsItem
import com.evderel.ct_android.bean.AskeyApnInfo
import com.evderel.ct_android.bean.AskeyApnInfoActiveItem
import com.evderel.ct_android.bean.DeviceInfoItem
import com.evderel.ct_android.bean.ESimApnSettingProfileInfoItem
import com.evderel.ct_android.bean.ESimApnSettingProfileListInfoItem
import com.evderel.ct_android.bean.ESimApnSettingsSimInfoItem
import com.evderel.ct_android.bean.ESimProfileIndexInfo
import com.evderel.ct_android.bean.ESimProfileItem
import com.evderel.ct_android.bean.ESimProfileListItem
import com.evderel.ct_android.bean.ESimProfileSetIndex
import com.evderel.ct_android.bean.EidItem
import com.evderel.ct_android.bean.FactoryResetItem
import com.evderel.ct_android.bean.GetRememberPinItem
import com.evderel.ct_android.bean.Ipv4Item
import com.evderel.ct_android.bean.Ipv6Item
import com.evderel.ct_android.bean.LoginItem
import com.evderel.ct_android.bean.LogoutItem
import com.evderel.ct_android.bean.LteStatusItem
import com.evderel.ct_android.bean.ProfileInfoErrorItem
import com.evderel.ct_android.bean.PutESimApnSettingSimInfoItem
import com.evderel.ct_android.bean.RadioData4GItem
import com.evderel.ct_android.bean.RemoveProfileItem
import com.evderel.ct_android.bean.SetApnItem
import com.evderel.ct_android.bean.SetRememberPinItem
import com.evderel.ct_android.bean.SimPinLockItem
import com.evderel.ct_android.bean.ThroughputInfoItem
import com.evderel.ct_android.bean.UnlockPinItem
import com.evderel.ct_android.bean.UnlockPukItem
import com.evderel.ct_android.helper.BaseProgressBar
import com.evderel.ct_android.page.mount_odu.OduNotFoundActivity
import com.evderel.ct_android.utils.CtUtils
import com.evderel.ct_android.utils.DataManager
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleIndicateCallback
import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.callback.BleRssiCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import com.clj.fastble.utils.HexUtil

import java.io.UnsupportedEncodingException

import org.jetbrains.anko.startActivity

/**
 * Shared by every screen through the companion singleton, so the connection, the current request
 * flag and the receive buffer are one set of state for the whole app. Because write resets that
 * state for each request, only one request at a time can have its answer routed correctly. All
 * LiveData fields are public so screens can observe them, and they are only ever set from the UI
 * thread inside openNotify.
 */
class BluetoothRtlManager {
    /**
     * Set by initContext, scanBlue and scanNearByBlue, and replaced on each call, so callbacks
     * always act on the activity that registered last. Scan, connect, MTU, write and indicate
     * callbacks call hideLoading on it, and the disconnect and session-error paths open screens
     * and dialogs from it. Reading it before any of those three setters has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: BaseActivity
    /**
     * Receives connect success, connect failure and disconnect events. It is nullable and every
     * use goes through ?., so events that arrive before scanBlue or scanNearByBlue has stored an
     * interface are dropped without error.
     */
    private var bluetoothInterface: BluetoothInterface? = null
    /**
     * Only scanNearByBlue sets this, and only startNearByScan reports to it; the MAC-filtered scan
     * in startScan never forwards events here.
     */
    private var bluetoothScanInterface: BluetoothScanInterface? = null
    /**
     * Assigned only in the GATT onConnectSuccess callback. write, writeSpilt and isConnect all
     * test the connection against this device, so until the first successful GATT connection every
     * write is refused. The already-connected shortcut in scanBlue does not update it.
     */
    private var currentBleDevice: BleDevice? = null
    /**
     * Index into the packet list that writeToBlue is currently sending; write resets it to 0
     * before each new chain, and each successful write moves it on by one.
     */
    private var currentIndex: Int = 0
    private var progressbar: BaseProgressBar? = null
    /**
     * Tag of the most recent request, compared by exact, case-sensitive string in openNotify's
     * when block (for example "LTE_STATUS_INFO_eSIM", not "LTE_STATUS_INFO_ESIM"). Each write or
     * writeSpilt overwrites it, so a response that arrives after a newer request has been sent is
     * routed by the newer tag.
     */
    private var requestFlag: String? = null
    /**
     * Non-null while the "ODU is being used on the website" dialog is showing. openNotify tests it
     * before creating a dialog, so repeated sessionid_error packets stack up only one dialog; the
     * OK button sets it back to null.
     */
    var showTipDialog: AlertDialog? = null

    /**
     * Service that holds both the write and the read characteristic; both BleManager.write and
     * BleManager.indicate address characteristics inside it.
     */
    val serviceUuid: String = "3FBEDA67-C4E2-5178-BA7C-F4D934C44D98"

    /**
     * Characteristic that every request is written to, whether as a packet chain or as one joined
     * payload.
     */
    private val writeUuid: String = "3FBEDA68-C4E2-5178-BA7C-F4D934C44D98"
    /**
     * Characteristic on which indications are enabled once the MTU change succeeds; all responses
     * arrive through it.
     */
    val readUuid: String = "3FBEDA69-C4E2-5178-BA7C-F4D934C44D98"

    /**
     * Holds the bodies of response packets received so far. write and writeSpilt clear it before
     * each request, and openNotify clears it as soon as the joined text is recognised as JSON.
     */
    private var completeStr: String = ""

    /**
     * MAC taken from the scanned code in scanBlue; it also feeds the scan filter through
     * setScanRule.
     */
    private var macAddress: String? = ""

    private val REQUEST_CODE = 111

    /**
     * Each LiveData below is set only through .value inside openNotify's UI-thread block, and one
     * or more request flags feed each of them; the flag-to-field mapping lives entirely in that
     * when block.
     */
    var loginItemLiveData = MutableLiveData<LoginItem>()
    /**
     * Five LiveData of the same LteStatusItem type, each fed by its own flag (LOGIN, SIGNAL,
     * DASHBOARD, SIM_INFO, ENTER, plus eSIM below), so a screen observing one of them only sees
     * answers to the status request it sent itself.
     */
    var lteStatusItemLoginLiveData = MutableLiveData<LteStatusItem>()
    var lteStatusItemSignalLiveData = MutableLiveData<LteStatusItem>()
    var lteStatusItemDashBoardLiveData = MutableLiveData<LteStatusItem>()
    var lteStatusItemLiveSimInfoData = MutableLiveData<LteStatusItem>()
    var lteStatusItemLiveEnterData = MutableLiveData<LteStatusItem>()
    var lteStatusItemeSimLiveData = MutableLiveData<LteStatusItem>()
    var unlockPinItemLiveData = MutableLiveData<UnlockPinItem>()
    var unlockPukItemLiveData = MutableLiveData<UnlockPukItem>()
    var throughputInfoItemLiveData = MutableLiveData<ThroughputInfoItem>()
    var ipv4ItemLiveData = MutableLiveData<Ipv4Item>()
    /**
     * Shared by the IPV4_INFO and IPV6_INFO fail paths; the value posted is always the string
     * "fail", so observers cannot tell which of the two requests failed.
     */
    var ipInfoFailItemLiveData = MutableLiveData<String>()
    var ipv6ItemLiveData = MutableLiveData<Ipv6Item>()
    /**
     * Fed by APN_SETTINGS_INFO; APN_SETTINGS_SIM_INFO uses the same ApnSettingsItem type but goes
     * to apnSetApnItemSimInfoLiveData instead.
     */
    var apnSettingProfileInfoLiveData = MutableLiveData<ApnSettingsItem>()
    var eSimProfileSetIndexLiveData = MutableLiveData<ESimProfileSetIndex>()
    var eSimApnSettingProfileInfoLiveData = MutableLiveData<ESimApnSettingProfileInfoItem>()
    var eSimApnSettingProfileListInfoLiveData = MutableLiveData<ESimApnSettingProfileListInfoItem>()
    var eSimProfileIndexInfoLiveData = MutableLiveData<ESimProfileIndexInfo>()
    var apnSetApnItemSimInfoLiveData = MutableLiveData<ApnSettingsItem>()
    var eSimApnSettingSimInfoLiveData = MutableLiveData<ESimApnSettingsSimInfoItem>()
    /**
     * Fed by PUT_SETTINGS_INFO, while the next field, of the same type, is fed by
     * PUT_eSIM_ASKEY_APN_INFO, so the two put requests are observed separately.
     */
    var putESimApnSettingSimInfoLiveData = MutableLiveData<PutESimApnSettingSimInfoItem>()
    var putESimAskeyApnInfoLiveData = MutableLiveData<PutESimApnSettingSimInfoItem>()
    /**
     * One LiveData for three flags: SET_APN, POST_ASKEY_APN_INFO_SINGLE and
     * PUT_ASKEY_APN_INFO_MORE all parse into SetApnItem and post here.
     */
    var setApnItemLiveData = MutableLiveData<SetApnItem>()
    var askeyApnInfoActiveItemLiveData = MutableLiveData<AskeyApnInfoActiveItem>()
    var deviceInfoItemLiveData = MutableLiveData<DeviceInfoItem>()
    var getRememberPinItemLiveData = MutableLiveData<GetRememberPinItem>()
    var setRememberPinItemLiveData = MutableLiveData<SetRememberPinItem>()
    var simPinLockItemLiveData = MutableLiveData<SimPinLockItem>()
    var logoutItemLiveData = MutableLiveData<LogoutItem>()
    var askeyApnInfoLiveData = MutableLiveData<AskeyApnInfo>()
    var factoryResetItemLiveData = MutableLiveData<FactoryResetItem>()
    /**
     * This field and the five String fields after it receive the raw JSON text with no parsing, so
     * observers must parse the payload themselves.
     */
    var downloadStr = MutableLiveData<String>()
    var initAuthentication = MutableLiveData<String>()
    var authenticateClient = MutableLiveData<String>()
    var getBoundProfilePackage = MutableLiveData<String>()
    var handleNotification = MutableLiveData<String>()
    var handleNotificationProfile = MutableLiveData<String>()
    var eSimProfileListItemLiveData = MutableLiveData<ESimProfileListItem>()
    var eSimProfileItemLiveData = MutableLiveData<ESimProfileItem>()
    var eSimProfileErrorLiveData = MutableLiveData<ProfileInfoErrorItem>()
    /**
     * Receives the raw text of a GET_eSIM_PROFILE answer whenever it contains "HttpProxyCmd",
     * before any of the other GET_eSIM_PROFILE checks.
     */
    var eSimProfileHttpProxyCmdLiveData = MutableLiveData<String>()
    var eidItemLiveData = MutableLiveData<EidItem>()
    var removeProfileItemLiveData = MutableLiveData<RemoveProfileItem>()
    var radioData4GItemLiveData = MutableLiveData<RadioData4GItem>()
    /**
     * Despite its item-like name this is a String LiveData fed with the raw SIGNAL_INFO JSON; only
     * CELLULAR_INFO_EX is parsed into RadioData4GItem.
     */
    var radioData5GItemLiveData = MutableLiveData<String>()
    /**
     * These three receive raw text for REMOVE, ENABLE and DIS_ENABLE eSIM profile requests
     * respectively, except answers that contain "/euicc/profile_op", which are dropped.
     */
    var removeHandleNotification = MutableLiveData<String>()
    var enableHandleNotification = MutableLiveData<String>()
    var disEnableHandleNotification = MutableLiveData<String>()

    companion object {
        private var mInstance: BluetoothRtlManager? = null

        // Creates the manager lazily on first use and returns that same object afterwards. The
        // outer null check skips the lock once the instance exists; the inner check, run while
        // holding the class monitor, stops a second thread that also saw null from building
        // another instance. The return type is nullable although after this method runs the field
        // is set.
        fun getInstance(): BluetoothRtlManager? {
            if (mInstance == null) {
                synchronized(BluetoothRtlManager::class.java) {
                    if (mInstance == null) {
                        mInstance = BluetoothRtlManager()
                    }
                }
            }
            return mInstance
        }
        // Property form of getInstance for Kotlin callers; the JvmName annotation makes its getter
        // appear to Java as instance() rather than getInstance(), so it does not clash with the
        // function above.
        @get:JvmName("instance") val instance: BluetoothRtlManager? get() = getInstance()
    }

    /**
     * Only rebinds the activity used for loading indicators, dialogs and navigation; the
     * interfaces, the connection and the request state are left untouched. Useful for a screen
     * that writes requests without going through a scan first.
     */
    fun initContext(context: BaseActivity) {
        this.mContext = context
    }

    /**
     * Entry point for connecting to the device whose MAC came from the scanned code. If that MAC
     * is already connected it reports success at once with a null device, null gatt and status 0,
     * without showing loading, renegotiating MTU or re-enabling indications. Otherwise it shows
     * loading and runs a MAC-filtered scan; startScan then connects to the first match and the
     * chain continues through connect, setMtu and openNotify.
     */
    fun scanBlue(context: BaseActivity, bluetoothInterface: BluetoothInterface) {
        this.mContext = context
        this.bluetoothInterface = bluetoothInterface

        // A null scanCodeInfo gives a null macAddress, which fails the first test below and sends
        // the call down the scanning path.
        macAddress = DataManager.scanCodeInfo?.bt

        // Example: bt = "AA:BB:CC:DD:EE:FF" and BleManager already reports it connected, so
        // onConnectSuccess fires at once; with bt = null or "" the scan path runs instead.
        if (macAddress != null && macAddress!!.isNotEmpty() && BleManager.getInstance().isConnected(macAddress)) {
            LogUtils.i("isConnected")
            bluetoothInterface.onConnectSuccess(null, null, 0)
        } else {
            // The loading shown here is hidden by whichever ends the flow first: scan finishing
            // empty, connect failure, MTU failure, or indicate success or failure.
            mContext.showLoading()
            LogUtils.i("start connect blue")
            LogUtils.i(macAddress)
            // The scan rule must be installed before startScan, because BleManager applies
            // whichever rule was last passed to initScanRule.
            setScanRule(macAddress)
            startScan()
        }
    }

    /**
     * Scan for nearby devices without auto-connecting: every scan event goes to
     * bluetoothScanInterface so the screen can list devices, and the screen then calls
     * nearByBlueConnect with the one the user picks. Unlike scanBlue it shows no loading and has
     * no already-connected shortcut.
     */
    fun scanNearByBlue(context: BaseActivity, bluetoothScanInterface: BluetoothScanInterface, bluetoothInterface: BluetoothInterface) {
        this.mContext = context
        this.bluetoothInterface = bluetoothInterface
        this.bluetoothScanInterface = bluetoothScanInterface
        setNearByScanRule()
        startNearByScan()
    }

    /**
     * Installs a global scan rule in BleManager that filters by the given MAC and stops scanning
     * after 15000 ms, that is 15 seconds. Since the rule is global, it stays in force for any
     * later scan until setNearByScanRule or another call replaces it.
     */
    private fun setScanRule(macAddress: String?) {
        val builder: BleScanRuleConfig.Builder? = BleScanRuleConfig.Builder()
            .setServiceUuids(null)// 只扫描指定的服务的设备，可选
            .setDeviceName(true, "")// 只扫描指定广播名的设备，可选
            .setDeviceMac(macAddress)// 只扫描指定mac的设备，可选
            .setAutoConnect(false)// 连接时的autoConnect参数，可选
            .setScanTimeOut(15000)// 扫描超时时间，可选
        // The builder chain never returns null, so scanRuleConfig is always built here even though
        // the local is declared nullable.
        val scanRuleConfig = builder?.build()
        BleManager.getInstance().initScanRule(scanRuleConfig)
    }

    /**
     * Installs a global rule that keeps devices advertising either of the two listed names, with
     * no MAC filter and the same 15-second timeout; it replaces any MAC rule left by setScanRule.
     */
    private fun setNearByScanRule() {
        val builder: BleScanRuleConfig.Builder? = BleScanRuleConfig.Builder()
            .setServiceUuids(null)// 只扫描指定的服务的设备，可选
            .setDeviceName(true, "RTL6300", "NUQ3000M")// 只扫描指定广播名的设备，可选
            .setDeviceMac("")// 只扫描指定mac的设备，可选
            .setAutoConnect(false)// 连接时的autoConnect参数，可选
            .setScanTimeOut(15000)// 扫描超时时间，可选
        val scanRuleConfig = builder?.build()
        BleManager.getInstance().initScanRule(scanRuleConfig)
    }


    /**
     * Scan used by scanBlue: it connects to the first result that is not yet connected and treats
     * an empty result list as a failed connection.
     */
    private fun startScan() {
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {
                LogUtils.i("onScanStarted" + success)
            }

            override fun onLeScan(bleDevice: BleDevice) {
                super.onLeScan(bleDevice)
            }

            // With the MAC rule installed only the target device should reach this callback, so
            // the first unconnected hit is the device to connect to.
            override fun onScanning(result: BleDevice) {
                LogUtils.i("onScanning" + GsonUtils.toJson(result))
                val bleDevice = BleManager.getInstance().isConnected(result)
                if (!bleDevice) {
                    // The scan is cancelled before connecting so no further onScanning call can
                    // start a second connect while the first one is in progress.
                    BleManager.getInstance().cancelScan()
                    connect(result)
                }
            }

            // Failure is reported only when the scan found nothing; when a device was found,
            // connect has already been started and its own callbacks report success or failure and
            // hide the loading.
            override fun onScanFinished(scanResultList: MutableList<BleDevice>?) {
                LogUtils.i("onScanFinished" + GsonUtils.toJson(scanResultList))
                if ((scanResultList?.size ?: 0) == 0) {
                    mContext.hideLoading()
                    bluetoothInterface?.onConnectFail(null, null)
                }
            }
        })
    }

    /**
     * Scan used by scanNearByBlue: every event is logged and passed straight to
     * bluetoothScanInterface, and no connection is made from here.
     */
    private fun startNearByScan() {
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {
                LogUtils.i("onScanStarted" + success)
                bluetoothScanInterface?.onScanStarted(success)
            }

            override fun onLeScan(bleDevice: BleDevice) {
                super.onLeScan(bleDevice)
                LogUtils.i("onLeScan" + GsonUtils.toJson(bleDevice))
                bluetoothScanInterface?.onLeScan(bleDevice)
            }

            override fun onScanning(result: BleDevice) {
                LogUtils.i("onScanning" + GsonUtils.toJson(result))
                bluetoothScanInterface?.onScanning(result)
            }

            override fun onScanFinished(scanResultList: MutableList<BleDevice>?) {
                LogUtils.i("onScanFinished" + GsonUtils.toJson(scanResultList))
                bluetoothScanInterface?.onScanFinished(scanResultList)
            }
        })
    }

    /**
     * Called by a screen after the user picks a device from the nearby list. The scan is stopped
     * first so that it neither keeps reporting devices nor competes with the connection; the
     * connection then follows the same MTU and indication chain as scanBlue.
     */
    fun nearByBlueConnect(bleDevice: BleDevice) {
        BleManager.getInstance().cancelScan()
        connect(bleDevice)
    }

    /**
     * Opens the GATT connection. On success it stores the device and asks for a larger MTU, and
     * the interface is told of success only from setMtu's callback; on failure it hides loading
     * and reports straight away.
     */
    private fun connect(bleDevice: BleDevice) {
        BleManager.getInstance().connect(bleDevice, object : BleGattCallback() {
            override fun onStartConnect() {
                LogUtils.i("onStartConnect")
            }

            // Hides the loading that scanBlue showed and hands the library's device and exception
            // to the interface.
            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                LogUtils.i("onConnectFail")
                mContext.hideLoading()
                bluetoothInterface?.onConnectFail(bleDevice, exception)
            }

            // currentBleDevice is stored before the MTU request, so write and isConnect can see
            // the device even while the MTU and indication steps are still running.
            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                LogUtils.i("onConnectSuccess")
                currentBleDevice = bleDevice
                BluetoothAdapter.getDefaultAdapter()
                // Asks for a 512-byte MTU so that each write and each indicated packet can carry
                // far more data than the BLE default allows; the connection counts as usable only
                // once this succeeds.
                setMtu(currentBleDevice, 512)
            }

            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                bleDevice: BleDevice,
                gatt: BluetoothGatt,
                status: Int
            ) {
                // The interface hears about the disconnect before the not-found screen opens. That
                // screen opens only when OduApplication.needShowOduNotFound is set.
                bluetoothInterface?.onDisConnected(isActiveDisConnected, bleDevice, gatt, status)
                LogUtils.i("onDisConnected")
                if (OduApplication.needShowOduNotFound) {
                    mContext.startActivity<OduNotFoundActivity>()
                }
            }
        })
    }

    /**
     * Reads the signal strength of a device and only logs the result or the failure; no field or
     * callback is updated from it.
     */
    private fun readRssi(bleDevice: BleDevice?) {
        BleManager.getInstance().readRssi(bleDevice, object : BleRssiCallback() {
            override fun onRssiFailure(exception: BleException?) {
                LogUtils.i("onRssiFailure" + exception.toString())
            }

            override fun onRssiSuccess(rssi: Int) {
                LogUtils.i("onRssiSuccess:$rssi")
                LogUtils.i("onConnectSuccess")

            }

        })
    }

    /**
     * Second step of the connect chain. Failure ends the flow by hiding loading and reporting
     * onConnectFail with the MTU exception; success reports onConnectSuccess and moves on to
     * enabling indications.
     */
    private fun setMtu(bleDevice: BleDevice?, mtu: Int) {
        BleManager.getInstance().setMtu(bleDevice, mtu, object : BleMtuChangedCallback() {
            override fun onSetMTUFailure(exception: BleException) {
                Log.i("FastTAG", "onsetMTUFailure" + exception.toString())
                mContext.hideLoading()
                bluetoothInterface?.onConnectFail(bleDevice, exception)

            }

            // The interface is told of success before indications are enabled, and the loading
            // indicator stays up until onIndicateSuccess or onIndicateFailure hides it; responses
            // to a write can only be received once the indicate step has succeeded.
            override fun onMtuChanged(mtu: Int) {
                bluetoothInterface?.onConnectSuccess(bleDevice, null, 0)
                openNotify(bleDevice, serviceUuid, readUuid)
            }

        })
    }

    /**
     * Sends a request as a chain of separate packets, one write per list item. Before starting it
     * resets currentIndex to 0, clears the receive buffer and stores requestFlag so openNotify
     * knows which LiveData the answer belongs to. When the device is not connected it only logs a
     * message: the caller receives no callback and any loading it showed stays up. The context
     * parameter is not read.
     */
    fun write(requestFlag: String, writeHex: List<String>, context: BaseActivity) {
        try {
            val bleDevice = BleManager.getInstance().isConnected(currentBleDevice)
            if (bleDevice) {
                this.currentIndex = 0
                this.completeStr = ""
                this.requestFlag = requestFlag
                writeToBlue(writeHex)
            } else {
                LogUtils.i("Bluetooth is not connected")
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

    }

    /**
     * Same precondition and state reset as write, but the whole list is joined and sent in a
     * single write through writeToBlueSpilt.
     */
    fun writeSpilt(requestFlag: String, writeHex: List<String>, context: BaseActivity) {
        try {
            val bleDevice = BleManager.getInstance().isConnected(currentBleDevice)
            if (bleDevice) {
                this.currentIndex = 0
                this.completeStr = ""
                this.requestFlag = requestFlag
                writeToBlueSpilt(writeHex)
            } else {
                LogUtils.i("Bluetooth is not connected")
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

    }

    // Sends the packets one by one; the next packet is written after the previous write succeeds.
    private fun writeToBlue(writeHex: List<String>) {
        // writeHex must hold at least one item, because index currentIndex (0 on the first call)
        // is read without checking the size. Each item is sent as its UTF-8 bytes.
        LogUtils.i(writeHex[currentIndex])
        BleManager.getInstance().write(
            currentBleDevice,
            serviceUuid,
            writeUuid,
            writeHex[currentIndex].toByteArray(charset("UTF-8")),
            object : BleWriteCallback() {
                // current and total are the library's progress counters for the bytes of this
                // single item, not positions in writeHex. The continuation runs on the UI thread,
                // so currentIndex is only changed there.
                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                    ThreadUtils.runOnUiThread {
                        LogUtils.i("write success, current: " + current
                                + " total: " + total + " justWrite: " + HexUtil.formatHexString(justWrite, true))

                        // Example with three items: item 0 succeeds, 0 < 2, index 1 is sent; item
                        // 1 succeeds, 1 < 2, index 2 is sent; item 2 succeeds, 2 < 2 is false, and
                        // the chain stops.
                        if (currentIndex < writeHex.size - 1) {
                            currentIndex++
                            writeToBlue(writeHex)
                        }
                    }

                }

                // A failed write ends the chain: later items are not sent, currentIndex stays on
                // the failed item and requestFlag keeps its value, so an answer that still arrives
                // is routed by that flag. Only loading is hidden; no callback tells the caller.
                override fun onWriteFailure(exception: BleException) {
                    mContext.hideLoading()
                    ThreadUtils.runOnUiThread {
                        LogUtils.i("onWriteFailure")

                    }
                }

            })


    }

    /**
     * Joins every item into one string and writes its UTF-8 bytes in one call, for example ["ab",
     * "cd"] becomes "abcd"; currentIndex is neither read nor changed.
     */
    private fun writeToBlueSpilt(writeHex: List<String>) {
        val content = StringBuffer("")
        for (item in writeHex) {
            content.append(item)
        }
        LogUtils.i(content.toString())
        BleManager.getInstance().write(
            currentBleDevice,
            serviceUuid,
            writeUuid,
            content.toString().toByteArray(charset("UTF-8")),
            object : BleWriteCallback() {
                // Success is only logged; a single write has no next item to send.
                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                    ThreadUtils.runOnUiThread {
                        LogUtils.i("write success, current: " + current
                                + " total: " + total + " justWrite: " + HexUtil.formatHexString(justWrite, true))
                    }

                }

                // On failure only loading is hidden; the request flag and buffer stay as
                // write-time values.
                override fun onWriteFailure(exception: BleException) {
                    mContext.hideLoading()
                    ThreadUtils.runOnUiThread {
                        LogUtils.i("onWriteFailure")

                    }
                }

            })


    }


    /**
     * Enables indications on the read characteristic; indications differ from notifications in
     * that the central acknowledges each one at the GATT level. The callback below is the single
     * receive path for every response, so it owns packet reassembly and the routing of results
     * into LiveData.
     */
    private fun openNotify(bleDevice: BleDevice?, uuid_service: String, uuid: String) {
        BleManager.getInstance()
            .indicate(bleDevice, uuid_service, uuid, object : BleIndicateCallback() {
                // Every packet is moved to the UI thread, so buffer appends and LiveData .value
                // calls happen on the main thread in the order the packets were posted.
                override fun onCharacteristicChanged(data: ByteArray?) {
                    ThreadUtils.runOnUiThread {
                        try {
                            LogUtils.i("onCharacteristicChanged" + String(data!!))
                            // The bytes are decoded with the platform default charset, which is
                            // UTF-8 on Android, matching the UTF-8 used for writes.
                            val backData = String(data)

                            // A packet containing sessionid_error is not treated as data: it only
                            // triggers the warning dialog, and completeStr is left as it was.
                            if (backData.contains("sessionid_error")) {
                                // Only one warning dialog at a time; further error packets are
                                // ignored until the user taps OK.
                                if (showTipDialog == null) {
                                    val dialog = DialogUtils.getInstance()
                                        ?.showTipDialog(
                                            mContext,
                                            "ODU is being used on the website",
                                            "ODU's app and website cannot be used at the same time, If you want to use this app to set, please exit the website first.",
                                            "OK",
                                            null,
                                            object :
                                                DialogImpl {
                                                override fun positiveButton(dialog: DialogInterface, which: Int) {
                                                    // Clearing the field lets the next sessionid_error
                                                    // packet open a fresh dialog.
                                                    showTipDialog = null
                                                }

                                                override fun negativeButton(dialog: DialogInterface, which: Int) {
                                                    TODO("Not yet implemented")
                                                }
                                            })
                                    // DialogUtils.getInstance() may return null, in which case
                                    // showTipDialog stays null and the next error packet tries
                                    // again.
                                    showTipDialog = dialog
                                }
                            } else {

                                // The first 10 characters hold the packet header "sequence,total,index"
                                if (backData.length < 10) {
                                    LogUtils.i("invalid packet header")
                                    return@runOnUiThread
                                }
                                // Example: packet "0001,02,02{\"Status\":\"ok\"}" gives head
                                // "0001,02,02" and body "{\"Status\":\"ok\"}".
                                val head = backData.substring(0, 10)
                                val body = backData.substring(10)

                                // Splitting "0001,02,02" on commas gives ["0001", "02", "02"];
                                // fewer than three parts means the header is malformed and the
                                // packet is dropped.
                                val headList = head.split(",")
                                if (headList.size < 3) {
                                    LogUtils.i("invalid packet header")
                                    return@runOnUiThread
                                }
                                // Each field is trimmed and parsed with toIntOrNull, so "0001"
                                // gives 1 and "02" gives 2; any non-numeric field gives null.
                                val sequence = headList[0].replace("^(0+)", "").trim().toIntOrNull()
                                val total = headList[1].replace("^(0+)", "").trim().toIntOrNull()
                                val idx = headList[2].replace("^(0+)", "").trim().toIntOrNull()
                                // A packet with an unparsable header is dropped while the earlier
                                // bodies stay in completeStr for the packets that follow. sequence
                                // is parsed only to validate the header; bodies are joined in
                                // arrival order, not by sequence.
                                if (sequence == null || total == null || idx == null) {
                                    LogUtils.i("invalid packet header")
                                    return@runOnUiThread
                                }
                                // Bodies are appended as received, so packets must arrive in order
                                // for the joined text to be valid.
                                completeStr += body
                                // A partial body is normally not valid JSON, so the buffer keeps
                                // growing until the joined text parses; only then is dispatch
                                // considered.
                                if (CtUtils.isJson(completeStr)) {
                                    LogUtils.i(completeStr + "completeStr")
                                    // Dispatch needs both valid JSON and the last packet: with
                                    // header "0001,02,02", total 2 equals idx 2, so the result is
                                    // posted. If the buffer becomes valid JSON on an earlier
                                    // packet, such as idx 1 of total 2, nothing is posted, yet the
                                    // buffer is still cleared below.
                                    if (total == idx) {
                                        // Maps the flag stored by write to one LiveData; a flag
                                        // with no matching branch, or a null flag, posts nothing,
                                        // and the buffer is cleared all the same.
                                        when (requestFlag) {
                                            "LOGIN" -> {
                                                // Gson builds the item from the complete JSON text;
                                                // fields the JSON lacks keep the defaults of the
                                                // bean class.
                                                val loginItem = com.blankj.utilcode.util.GsonUtils.fromJson(
                                                    completeStr,
                                                    LoginItem::class.java
                                                )
                                                loginItemLiveData.value = loginItem
                                            }
                                            "LTE_STATUS_INFO_DASHBOARD" -> {
                                                val lteStatusItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        LteStatusItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + lteStatusItem.status)
                                                lteStatusItemDashBoardLiveData.value = lteStatusItem
                                            }

                                            "SIM_PIN_STATUS" -> {
                                            }
                                            "UNLOCK_PIN" -> {
                                                val unlockPinItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        UnlockPinItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + unlockPinItem.status)
                                                LogUtils.i("UNLOCK_PIN")
                                                unlockPinItemLiveData.value = unlockPinItem
                                            }
                                            "UNLOCK_PUK" -> {
                                                val unlockPukItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        UnlockPukItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + unlockPukItem.status)
                                                unlockPukItemLiveData.value = unlockPukItem
                                            }
                                            "GET_REMEMBER_SIM_PIN" -> {
                                                val rememberPinItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        GetRememberPinItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + rememberPinItem.status)
                                                getRememberPinItemLiveData.value = rememberPinItem
                                            }
                                            "SET_REMEMBER_SIM_PIN" -> {
                                                val setRememberPinItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        SetRememberPinItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + setRememberPinItem.status)
                                                setRememberPinItemLiveData.value = setRememberPinItem
                                            }
                                            "SIM_PIN_LOCK" -> {
                                                val simPinLockItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        SimPinLockItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + simPinLockItem.status)
                                                simPinLockItemLiveData.value = simPinLockItem
                                            }
                                            "LOGOUT" -> {
                                                val logoutItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        LogoutItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + logoutItem.status)
                                                logoutItemLiveData.value = logoutItem
                                            }
                                            "LTE_STATUS_INFO_LOGIN" -> {
                                                val lteStatusItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        LteStatusItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + lteStatusItem.status)
                                                lteStatusItemLoginLiveData.value = lteStatusItem
                                            }
                                            "LTE_STATUS_INFO_ENTER" -> {
                                                val lteStatusItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        LteStatusItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + lteStatusItem.status)
                                                lteStatusItemLiveEnterData.value = lteStatusItem
                                            }
                                            "LTE_STATUS_INFO_SIGNAL" -> {
                                                val lteStatusItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        LteStatusItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + lteStatusItem.status)
                                                lteStatusItemSignalLiveData.value = lteStatusItem
                                            }
                                            "LTE_STATUS_INFO_SIM_INFO" -> {
                                                val lteStatusItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        LteStatusItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + lteStatusItem.status)
                                                lteStatusItemLiveSimInfoData.value = lteStatusItem
                                            }
                                            "LTE_STATUS_INFO_eSIM" -> {
                                                val lteStatusItemeSim =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        LteStatusItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + lteStatusItemeSim.status)
                                                lteStatusItemeSimLiveData.value = lteStatusItemeSim
                                            }
                                            "APN_SETTINGS_INFO" -> {
                                                val apnSetApnItem = com.blankj.utilcode.util.GsonUtils.fromJson(
                                                    completeStr,
                                                    ApnSettingsItem::class.java
                                                )
                                                LogUtils.i("Data.Status:" + apnSetApnItem.status)
                                                apnSettingProfileInfoLiveData.value = apnSetApnItem
                                            }
                                            "SET_APN" -> {
                                                val setApnItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        SetApnItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + setApnItem.status)
                                                setApnItemLiveData.value = setApnItem
                                            }
                                            "DEVICE_INFO" -> {
                                                val deviceInfoItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        DeviceInfoItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + deviceInfoItem.status)
                                                deviceInfoItemLiveData.value = deviceInfoItem
                                            }
                                            "THROUGHPUT_INFORMATION" -> {
                                                val throughputInfoItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        ThroughputInfoItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + throughputInfoItem.status)
                                                throughputInfoItemLiveData.value =
                                                    throughputInfoItem
                                            }
                                            "IPV4_INFO" -> {
                                                // Status is read by key before any full parse, so a
                                                // failure answer with a different shape does not
                                                // have to fit Ipv4Item.
                                                val status: String =
                                                    JsonUtils.getString(completeStr, "Status")
                                                LogUtils.i(status)
                                                // The comparison is exact and case-sensitive: "fail"
                                                // takes this branch, while "Fail" or "FAIL" go on to
                                                // the Ipv4Item parse.
                                                if (status.equals("fail")) {
                                                    ToastUtils.showShort(
                                                        JsonUtils.getString(
                                                            completeStr,
                                                            "Result"
                                                        )
                                                    )
                                                    // Observers of ipInfoFailItemLiveData see "fail"
                                                    // after the toast has shown the device's Result
                                                    // text.
                                                    ipInfoFailItemLiveData.value = "fail"
                                                } else {
                                                    val ipv4Item =
                                                        com.blankj.utilcode.util.GsonUtils.fromJson(
                                                            completeStr,
                                                            Ipv4Item::class.java
                                                        )
                                                    LogUtils.i("Data.Status:" + ipv4Item.status)
                                                    ipv4ItemLiveData.value = ipv4Item
                                                }

                                            }
                                            "IPV6_INFO" -> {
                                                // Same status-first handling as IPV4_INFO, also
                                                // sharing ipInfoFailItemLiveData on failure.
                                                val status: String =
                                                    JsonUtils.getString(completeStr, "Status")
                                                LogUtils.i(status)
                                                if (status.equals("fail")) {
                                                    ToastUtils.showShort(
                                                        JsonUtils.getString(
                                                            completeStr,
                                                            "Result"
                                                        )
                                                    )
                                                    ipInfoFailItemLiveData.value = "fail"
                                                } else {
                                                    val ipv6Item =
                                                        com.blankj.utilcode.util.GsonUtils.fromJson(
                                                            completeStr,
                                                            Ipv6Item::class.java
                                                        )
                                                    LogUtils.i("Data.Status:" + ipv6Item.status)
                                                    ipv6ItemLiveData.value = ipv6Item
                                                }
                                            }
                                            "eSIM_APN_SETTINGS_Profile_INDEX" -> {
                                                val profileIndex =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        ESimProfileIndexInfo::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + profileIndex.status)
                                                eSimProfileIndexInfoLiveData.value = profileIndex
                                            }
                                            "eSIM_PROFILE_INDEX_INFO_NEW" -> {
                                                val profileSetIndex =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        ESimProfileSetIndex::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + profileSetIndex.status)
                                                eSimProfileSetIndexLiveData.value = profileSetIndex
                                            }
                                            "eSIM_APN_SETTINGS_Profile_INFO" -> {
                                                // The substring test expects no whitespace:
                                                // "Result":{"data":[{ means a non-empty data array
                                                // and selects the list item; any other shape,
                                                // including an empty array or a space after a colon,
                                                // is parsed as a single profile item.
                                                if (completeStr.contains("\"Result\":{\"data\":[{")) {
                                                    val profileSetList =
                                                        com.blankj.utilcode.util.GsonUtils.fromJson(
                                                            completeStr,
                                                            ESimApnSettingProfileListInfoItem::class.java
                                                        )
                                                    LogUtils.i("Data.Status:" + profileSetList.status)
                                                    eSimApnSettingProfileListInfoLiveData.value =
                                                        profileSetList
                                                } else {
                                                    val profileSetApn =
                                                        com.blankj.utilcode.util.GsonUtils.fromJson(
                                                            completeStr,
                                                            ESimApnSettingProfileInfoItem::class.java
                                                        )
                                                    LogUtils.i("Data.Status:" + profileSetApn.status)
                                                    eSimApnSettingProfileInfoLiveData.value =
                                                        profileSetApn
                                                }
                                            }
                                            "ASKEY_APN_INFO" -> {
                                                // The answer is not parsed. AskeyApnInfo is built
                                                // with true as its first argument when the text
                                                // contains "Result":{"data": and false otherwise,
                                                // followed by "" and "ok".
                                                try {
                                                    val askeyApnInfo = AskeyApnInfo(
                                                        completeStr.contains("\"Result\":{\"data\":"),
                                                        "",
                                                        "ok"
                                                    )
                                                    askeyApnInfoLiveData.value = askeyApnInfo
                                                } catch (e: Exception) {

                                                }

                                            }
                                            "POST_ASKEY_APN_INFO_SINGLE" -> {
                                                // Shares setApnItemLiveData with SET_APN, so
                                                // observers of that field get answers to any of the
                                                // three APN write flags.
                                                val setApnItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        SetApnItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + setApnItem.status)
                                                setApnItemLiveData.value = setApnItem
                                            }
                                            "PUT_ASKEY_APN_INFO_MORE" -> {
                                                // Also posts to setApnItemLiveData; an observer
                                                // tells the three sources apart only by which
                                                // request it sent.
                                                val setApnItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        SetApnItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + setApnItem.status)
                                                setApnItemLiveData.value = setApnItem
                                            }
                                            "PUT_ASKEY_APN_INFO_ACTIVE" -> {
                                                // Answers to the APN activate request go to their
                                                // own LiveData, parsed as AskeyApnInfoActiveItem.
                                                val apnInfoItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        AskeyApnInfoActiveItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + apnInfoItem.status)
                                                askeyApnInfoActiveItemLiveData.value = apnInfoItem
                                            }
                                            "FACTORY_RESET" -> {
                                                val factoryResetItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        FactoryResetItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + factoryResetItem.status)
                                                factoryResetItemLiveData.value = factoryResetItem
                                            }
                                            "SIGNAL_INFO" -> {
                                                // The raw SIGNAL_INFO text goes out unparsed on the
                                                // String field radioData5GItemLiveData.
                                                radioData5GItemLiveData.value = completeStr
                                            }
                                            "CELLULAR_INFO_EX" -> {
                                                // CELLULAR_INFO_EX, unlike SIGNAL_INFO, is parsed,
                                                // into RadioData4GItem.
                                                val radioData4GItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        RadioData4GItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + radioData4GItem.status)
                                                radioData4GItemLiveData.value = radioData4GItem
                                            }
                                            "DOWNLOADING_PROFILE" -> {
                                                // Answers containing "/euicc/ex_dl_profile" are
                                                // dropped; every other DOWNLOADING_PROFILE answer
                                                // reaches downloadStr as raw text.
                                                if (!completeStr.contains("/euicc/ex_dl_profile")) {
                                                    downloadStr.value = completeStr
                                                }
                                            }
                                            "INITIATE_AUTHENTICATION" -> {
                                                // This branch and the four after it forward the raw
                                                // JSON unparsed, each to its own String LiveData.
                                                initAuthentication.value = completeStr
                                            }
                                            "AUTHENTICATE_CLIENT" -> {
                                                authenticateClient.value = completeStr
                                            }
                                            "GET_BOUND_PROFILE_PACKAGE" -> {
                                                getBoundProfilePackage.value = completeStr
                                            }
                                            "HANDLE_NOTIFICATION" -> {
                                                handleNotification.value = completeStr
                                            }
                                            "HANDLE_NOTIFICATION_PROFILE" -> {
                                                handleNotificationProfile.value = completeStr
                                            }
                                            "GET_eSIM_PROFILE" -> {
                                                // Checked in order: any answer containing
                                                // "HttpProxyCmd" goes to the proxy LiveData even if
                                                // it also holds a Result object; then a Result
                                                // holding a non-empty data array becomes
                                                // ESimProfileListItem; then any other Result object
                                                // becomes ESimProfileItem; anything else becomes
                                                // ProfileInfoErrorItem.
                                                if (completeStr.contains("HttpProxyCmd")) {
                                                    eSimProfileHttpProxyCmdLiveData.value = completeStr
                                                } else if (completeStr.contains("\"Result\":{\"data\":[{")) {
                                                    val profileItem =
                                                        com.blankj.utilcode.util.GsonUtils.fromJson(
                                                            completeStr,
                                                            ESimProfileListItem::class.java
                                                        )
                                                    eSimProfileListItemLiveData.value = profileItem
                                                } else if (completeStr.contains("\"Result\":{")) {
                                                    val profileItem =
                                                        com.blankj.utilcode.util.GsonUtils.fromJson(
                                                            completeStr,
                                                            ESimProfileItem::class.java
                                                        )
                                                    eSimProfileItemLiveData.value = profileItem
                                                } else {
                                                    // No Result object at all is treated as an error
                                                    // answer.
                                                    val errorItem =
                                                        com.blankj.utilcode.util.GsonUtils.fromJson(
                                                            completeStr,
                                                            ProfileInfoErrorItem::class.java
                                                        )
                                                    eSimProfileErrorLiveData.value = errorItem
                                                }
                                            }
                                            "ENABLE_eSIM_PROFILE" -> {
                                                // Answers containing "/euicc/profile_op" are
                                                // dropped; other enable answers go out raw.
                                                if (!completeStr.contains("/euicc/profile_op")) {
                                                    enableHandleNotification.value = completeStr
                                                }
                                            }
                                            "DIS_ENABLE_eSIM_PROFILE" -> {
                                                // Same filter as the enable branch, posting to
                                                // disEnableHandleNotification.
                                                if (!completeStr.contains("/euicc/profile_op")) {
                                                    disEnableHandleNotification.value = completeStr
                                                }
                                            }
                                            "REMOVE_eSIM_PROFILE" -> {
                                                // Same filter again, posting to
                                                // removeHandleNotification.
                                                if (!completeStr.contains("/euicc/profile_op")) {
                                                    removeHandleNotification.value = completeStr
                                                }
                                            }
                                            "GET_EID_OF_eSIM" -> {
                                                // The EID answer is parsed into EidItem and its
                                                // status logged before posting.
                                                val eidItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        EidItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + eidItem.status)
                                                eidItemLiveData.value = eidItem

                                            }
                                            "PUT_eSIM_ASKEY_APN_INFO" -> {
                                                // Parsed into the same type as PUT_SETTINGS_INFO but
                                                // posted to putESimAskeyApnInfoLiveData, so each
                                                // screen sees only its own put result.
                                                val putESimApnSettingSimInfoItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        PutESimApnSettingSimInfoItem::class.java
                                                    )
                                                putESimAskeyApnInfoLiveData.value =
                                                    putESimApnSettingSimInfoItem
                                            }
                                            "eSIM_APN_SETTINGS_SIM_INFO" -> {
                                                // eSIM SIM info gets its own
                                                // ESimApnSettingsSimInfoItem type and LiveData,
                                                // apart from APN_SETTINGS_SIM_INFO below.
                                                val eSimSimInfoItem =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        ESimApnSettingsSimInfoItem::class.java
                                                    )
                                                eSimApnSettingSimInfoLiveData.value = eSimSimInfoItem
                                            }
                                            "APN_SETTINGS_SIM_INFO" -> {
                                                // Uses ApnSettingsItem like APN_SETTINGS_INFO but
                                                // posts to apnSetApnItemSimInfoLiveData, keeping the
                                                // two screens apart.
                                                val apnSettingsItemSimInfo =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        ApnSettingsItem::class.java
                                                    )
                                                LogUtils.i("Data.Status:" + apnSettingsItemSimInfo.status)
                                                apnSetApnItemSimInfoLiveData.value =
                                                    apnSettingsItemSimInfo
                                            }
                                            "PUT_SETTINGS_INFO" -> {
                                                val putESimApnSettingSimInfo =
                                                    com.blankj.utilcode.util.GsonUtils.fromJson(
                                                        completeStr,
                                                        PutESimApnSettingSimInfoItem::class.java
                                                    )
                                                putESimApnSettingSimInfoLiveData.value =
                                                    putESimApnSettingSimInfo
                                            }
                                        }
                                    }
                                    // Runs whenever the buffer was valid JSON, dispatched or not,
                                    // so the next response starts from an empty buffer.
                                    completeStr = ""

                                } else {
                                    // Not yet valid JSON: completeStr keeps the bodies received so
                                    // far and the next packet's body is appended to it.
                                    if (requestFlag.equals("ASKEY_APN_INFO")) {

                                    } else if (requestFlag.equals("DOWNLOADING_PROFILE")) {

                                    }
                                }
                            }
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }

                    }

                }

                // End of the connect chain: indications are on, so the loading shown by scanBlue
                // is hidden and responses to writes can now arrive.
                override fun onIndicateSuccess() {
                    ThreadUtils.runOnUiThread {
                        LogUtils.i("onIndicateSuccess")
                    }
                    mContext.hideLoading()
                }

                // Only hides loading; bluetoothInterface was already told of success in
                // onMtuChanged and gets no further callback here, although no responses will
                // arrive.
                override fun onIndicateFailure(exception: BleException) {
                    LogUtils.i("onIndicateSuccess" + GsonUtils.toJson(exception))
                    mContext.hideLoading()
                }

            })
    }

    /**
     * Asks BleManager whether the device stored at the last GATT connect success is still
     * connected; it does not consider the MAC from the scanned code, so after the
     * already-connected shortcut in scanBlue it still checks the earlier stored device.
     */
    fun isConnect(): Boolean {
        val manager = BleManager.getInstance()
        val connect = manager.isConnected(currentBleDevice)
        return connect
    }
}
