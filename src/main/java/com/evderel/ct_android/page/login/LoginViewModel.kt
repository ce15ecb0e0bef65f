/*
 * Sends requests to the device's HTTP API and publishes each result through MutableLiveData
 * holders that screens observe, so no method returns a value. Each network method gets an
 * ApiService from RetrofitManager, usually passing the cookie and authId fields. It composes
 * XApi's scheduler and an XApi transformer, then subscribes an ApiSubscriber whose onSuccess sets
 * one holder chosen per method. Most failures go to v?.showErrorDialog; a few methods post an
 * ErrorModelItem to a shared error holder instead of, or as well as, the dialog. Several endpoints
 * return a loosely typed BaseModelObjectItem, which is serialized back to JSON with GsonUtils and
 * routed by text matching to a list holder, a single-item holder or a fallback holder. The last
 * two methods make no request and edit the checkMeshResultLiveData list in place.
 */
package com.evderel.ct_android.page.login

import androidx.lifecycle.MutableLiveData
import com.evderel.ct_android.bean.AddNodeStatusItem
import com.evderel.ct_android.bean.ApnSettingsItem
import com.evderel.ct_android.bean.AskeyApnInfo
import com.evderel.ct_android.bean.AskeyApnInfoActiveItem
import com.evderel.ct_android.bean.BandSteeringItem
import com.evderel.ct_android.bean.BaseModelItem
import com.evderel.ct_android.bean.BaseModelObjectItem
import com.evderel.ct_android.bean.BlockedItem
import com.evderel.ct_android.bean.BlockedListItem
import com.evderel.ct_android.bean.CheckMeshResult
import com.evderel.ct_android.bean.ClientNumItem
import com.evderel.ct_android.bean.ConnectDeviceItem
import com.evderel.ct_android.bean.ConnectDevicesItem
import com.evderel.ct_android.bean.ConnectDevicesListItem
import com.evderel.ct_android.bean.DHCPPoolItem
import com.evderel.ct_android.bean.DeviceInfoItem
import com.evderel.ct_android.bean.DeviceRebootItem
import com.evderel.ct_android.bean.ESimApnSettingProfileInfoItem
import com.evderel.ct_android.bean.ESimApnSettingProfileListInfoItem
import com.evderel.ct_android.bean.ESimApnSettingsSimInfoItem
import com.evderel.ct_android.bean.ESimProfileIndexInfo
import com.evderel.ct_android.bean.ESimProfileItem
import com.evderel.ct_android.bean.ESimProfileListItem
import com.evderel.ct_android.bean.ESimProfileSetIndex
import com.evderel.ct_android.bean.EidItem
import com.evderel.ct_android.bean.ErrorModelItem
import com.evderel.ct_android.bean.FactoryResetItem
import com.evderel.ct_android.bean.FwInfoItem
import com.evderel.ct_android.bean.GetDeviceAlisItem
import com.evderel.ct_android.bean.GetEasyMeshConfigItem
import com.evderel.ct_android.bean.GetEasyMeshListTopologyItem
import com.evderel.ct_android.bean.GetEasyMeshTopologyItem
import com.evderel.ct_android.bean.GetRememberPinItem
import com.evderel.ct_android.bean.Ipv4Item
import com.evderel.ct_android.bean.Ipv6Item
import com.evderel.ct_android.bean.JudgeNetworkItem
import com.evderel.ct_android.bean.JudgeTokenItem
import com.evderel.ct_android.bean.LanConfigItem
import com.evderel.ct_android.bean.LanDnsItem
import com.evderel.ct_android.bean.LedStatusItem
import com.evderel.ct_android.bean.LoginItem
import com.evderel.ct_android.bean.LogoutItem
import com.evderel.ct_android.bean.LteProfileItem
import com.evderel.ct_android.bean.LteStatusItem
import com.evderel.ct_android.bean.MacInfoItem
import com.evderel.ct_android.bean.MacInfoListItem
import com.evderel.ct_android.bean.ProfileIndexItem
import com.evderel.ct_android.bean.ProfileInfoErrorItem
import com.evderel.ct_android.bean.PutESimApnSettingSimInfoItem
import com.evderel.ct_android.bean.QueryNotificationItem
import com.evderel.ct_android.bean.RadioData4GItem
import com.evderel.ct_android.bean.RadioData4GListItem
import com.evderel.ct_android.bean.RssiItem
import com.evderel.ct_android.bean.RssiListItem
import com.evderel.ct_android.bean.SetApnItem
import com.evderel.ct_android.bean.SetDeviceAlisItem
import com.evderel.ct_android.bean.SetRememberPinItem
import com.evderel.ct_android.bean.SimPinLockItem
import com.evderel.ct_android.bean.ThroughputInfoItem
import com.evderel.ct_android.bean.UnlockPinItem
import com.evderel.ct_android.bean.UnlockPukItem
import com.evderel.ct_android.bean.WifiPwdItem
import com.evderel.ct_android.bean.WifiSecItem
import com.evderel.ct_android.bean.WifiSsidItem
import com.evderel.ct_android.http.ApiService
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonutils.PrefUtils
import com.nx.kv.projectstructureutils.base.http.ToJsonFactory
import com.nx.kv.projectstructureutils.base.net.ApiSubscriber
import com.nx.kv.projectstructureutils.base.net.NetError
import com.nx.kv.projectstructureutils.base.net.RetrofitManager
import com.nx.kv.projectstructureutils.base.net.XApi
import com.nx.kv.projectstructureutils.base.viewmodel.BaseViewModel

// Holds the login screen's LiveData state and the stored auth id / request cookie, and sends the
// device API requests whose results fill that state.
class LoginViewModel : BaseViewModel() {
    /**
     * Read once, when the ViewModel is created, so a later change to the stored "AUTHID"
     * preference does not reach this instance until it is rebuilt. The `as String` cast requires
     * the stored value to be a String; any other stored type throws ClassCastException during
     * construction.
     * Sent as a separate argument on most calls. The logout call also puts it inside the JSON
     * body. Passed after cookie, or after the index path value where there is one.
     */
    var authId: String = PrefUtils.get("AUTHID", "")
    /**
     * Built once at construction from its own read of the "AUTHID" preference, not from authId.
     * Reassigning authId afterwards leaves this header unchanged, so both must be updated
     * together. For example, a stored id "abc" gives "LANGUAGE=1; privilege=0; expert=true;
     * UID=abc".
     * Sent with almost every request. The LAN config, LAN DNS, DHCP and firmware calls send only
     * this value, without authId.
     */
    var cookie: String = "LANGUAGE=1; privilege=0; expert=true; UID=${PrefUtils.get("AUTHID", "")}"

    /**
     * Both judgeNetWork and judgeTokenNoErrorDialog set this on success, and they send the same
     * request, so an observer cannot tell which of the two produced a value.
     */
    var judgeNetworkItemLiveData: MutableLiveData<JudgeNetworkItem> = MutableLiveData()
    /**
     * judgeToken, judgeTokenNoDialog and judgeTokenNoError all set this on success.
     * judgeTokenWifiMain posts to its own holder instead, so a screen must observe the holder that
     * matches the method it calls.
     */
    var judgeTokenItemLiveData: MutableLiveData<JudgeTokenItem> = MutableLiveData()
    /**
     * Receives ErrorModelItem(type, message) from the failure paths of judgeNetWork, judgeToken,
     * judgeTokenNoDialog and judgeTokenNoError. No other method posts here, so failures of the
     * other requests never reach this holder.
     */
    var errorModelItemLiveData: MutableLiveData<ErrorModelItem> = MutableLiveData()
    /**
     * Set by the failure path of judgeTokenNoErrorDialog and of putWifiSsid, putWifiSec and
     * putWifiPwd. Those three wifi writers also call showErrorDialog, so a value here does not
     * mean that no dialog was shown.
     */
    var errorModelItemNoDialogLiveData: MutableLiveData<ErrorModelItem> = MutableLiveData()
    /**
     * Only judgeTokenWifiMain writes here, so observers of judgeTokenItemLiveData never see these
     * token results.
     */
    var judgeTokenWifiMainItemLiveData: MutableLiveData<JudgeTokenItem> = MutableLiveData()
    /**
     * The failure paths of judgeTokenWifiMain and setBandSteering both post here, so an error in
     * this holder can come from either request.
     */
    var wifiMainErrorModelItemLiveData: MutableLiveData<ErrorModelItem> = MutableLiveData()
    /**
     * This shares the BaseModelItem type with several holders below, but it is its own
     * instance. Only observers of this exact property see what is posted to it.
     */
    var baseBandSteeringModelItem: MutableLiveData<BaseModelItem> = MutableLiveData()
    /**
     * Only getLoginStr sets this, and only on success. A failed login shows a dialog and leaves
     * this holder unchanged, so its observers are not called for a failure.
     */
    var loginItemLiveData: MutableLiveData<LoginItem> = MutableLiveData()
    /**
     * getLteStatusStr, getLteStatusLoadingStr, removeESimProfile, disEnableESimProfile and
     * enableESimProfile all post LteStatusItem here, and the latest replaces any earlier value.
     * The private setter only stops outside code from swapping the holder; outside code can still
     * set its value.
     */
    var lteStatusItemLiveData: MutableLiveData<LteStatusItem> = MutableLiveData()
        private set
    /**
     * None of these holds an initial value, so value reads null and observers are not called until
     * something is set. A new observer gets only the latest value, and each is a var: observers on
     * a replaced instance miss values set on its replacement. Each ViewModel instance
     * owns its own set, so state is not shared between instances.
     */
    var unlockPinItemLiveData = MutableLiveData<UnlockPinItem>()
    var unlockPukItemLiveData = MutableLiveData<UnlockPukItem>()
    var throughputInfoItemLiveData = MutableLiveData<ThroughputInfoItem>()
    var ipv4ItemLiveData = MutableLiveData<Ipv4Item>()
    var ipInfoFailItemLiveData = MutableLiveData<String>()
    var ipv6ItemLiveData = MutableLiveData<Ipv6Item>()
    var apnSettingProfileInfoLiveData = MutableLiveData<ApnSettingsItem>()
    var eSimProfileSetIndexLiveData = MutableLiveData<ESimProfileSetIndex>()
    /**
     * Only the single-profile branch of getESimAPNSettingProfileInfoStr sets this. A list-shaped
     * response goes to eSimApnSettingProfileListInfoLiveData instead.
     */
    var eSimApnSettingProfileInfoLiveData = MutableLiveData<ESimApnSettingProfileInfoItem>()
    /**
     * Set by getAPNSettingProfileInfoStr, which parses straight into this type, and by the list
     * branch of getESimAPNSettingProfileInfoStr, so both requests feed the same observers.
     */
    var eSimApnSettingProfileListInfoLiveData =
        MutableLiveData<ESimApnSettingProfileListInfoItem>()
    /**
     * Only getESimProfileIndexStr sets this, and only on success.
     */
    var eSimProfileIndexInfoLiveData = MutableLiveData<ESimProfileIndexInfo>()
    /**
     * This carries the same ApnSettingsItem type as apnSettingProfileInfoLiveData, but it is a
     * distinct holder, so a value set on one does not appear on the other.
     * Same type as apnSettingProfileInfoLiveData, but a separate channel; a value set here never
     * reaches that one's observers.
     */
    var apnSetApnItemSimInfoLiveData = MutableLiveData<ApnSettingsItem>()
    /**
     * Only getESimAPNSettingSimInfoStr reads into this. Its write side,
     * putESimAPNSettingSimInfoStr, reports to putESimApnSettingSimInfoLiveData.
     */
    var eSimApnSettingSimInfoLiveData = MutableLiveData<ESimApnSettingsSimInfoItem>()
    /**
     * These four holders all carry PutESimApnSettingSimInfoItem and are independent. Choosing the
     * wrong one delivers the result to a different set of observers without any type error.
     * These four share one item type, so only the property a value is set on tells an observer
     * which result it is.
     */
    var putESimApnSettingSimInfoLiveData = MutableLiveData<PutESimApnSettingSimInfoItem>()
    /**
     * Only setATMAPNProfileInfo writes here. setAPNProfileInfo and putESimAPNSettingSimInfoStr
     * both write putESimApnSettingSimInfoLiveData.
     */
    var putATMESimApnSettingSimInfoLiveData =
        MutableLiveData<PutESimApnSettingSimInfoItem>()
    /**
     * setESimAskeyApnInfo writes here. setMTMESimAskeyApnInfo sends the identical request but
     * reports to the next holder.
     */
    var putESimAskeyApnInfoLiveData = MutableLiveData<PutESimApnSettingSimInfoItem>()
    /**
     * Only setMTMESimAskeyApnInfo writes here.
     */
    var putMTMESimAskeyApnInfoLiveData = MutableLiveData<PutESimApnSettingSimInfoItem>()
    var setApnItemLiveData = MutableLiveData<SetApnItem>()
    /**
     * Set by putAskeyAPNInfoActive on success.
     */
    var askeyApnInfoActiveItemLiveData = MutableLiveData<AskeyApnInfoActiveItem>()
    /**
     * getDeviceInfo sets this, and its success path does not call hideLoading.
     */
    var deviceInfoItemLiveData = MutableLiveData<DeviceInfoItem>()
    var lanConfigItemLiveData = MutableLiveData<LanConfigItem>()
    var lanDnsItemLiveData = MutableLiveData<LanDnsItem>()
    var fwInfoItemLiveData = MutableLiveData<FwInfoItem>()
    var macInfoItemLiveData = MutableLiveData<MacInfoItem>()
    var macInfoListItemLiveData = MutableLiveData<MacInfoListItem>()
    var getRememberPinItemLiveData = MutableLiveData<GetRememberPinItem>()
    var setRememberPinItemLiveData = MutableLiveData<SetRememberPinItem>()
    var simPinLockItemLiveData = MutableLiveData<SimPinLockItem>()
    var logoutItemLiveData = MutableLiveData<LogoutItem>()
    var askeyApnInfoLiveData = MutableLiveData<AskeyApnInfo>()
    var factoryResetItemLiveData = MutableLiveData<FactoryResetItem>()
    var deviceRebootItemLiveData = MutableLiveData<DeviceRebootItem>()
    var downloadStr = MutableLiveData<String>()
    var initAuthentication = MutableLiveData<String>()
    var authenticateClient = MutableLiveData<String>()
    var getBoundProfilePackage = MutableLiveData<String>()
    var handleNotification = MutableLiveData<String>()
    // eSIM
    var eSimProfileListItemLiveData: MutableLiveData<ESimProfileListItem> = MutableLiveData()
    var eSimProfileItemLiveData: MutableLiveData<ESimProfileItem> = MutableLiveData()
    var eSimProfileInfoErrorItem: MutableLiveData<ProfileInfoErrorItem> = MutableLiveData()
    /**
     * Holds the whole response as a raw JSON string, not a parsed object, whenever that text
     * contains HttpProxyCmd.
     */
    var eSimProfileHttpProxyCmdLiveData: MutableLiveData<String> = MutableLiveData()
    // eid
    var eidItemLiveData: MutableLiveData<EidItem> = MutableLiveData()
    // radio data
    var radioData4GItemLiveData: MutableLiveData<RadioData4GItem> = MutableLiveData()
    /**
     * get4GInfoStr sets this for list-shaped responses and radioData4GItemLiveData for single
     * ones. Only one of the two changes per response.
     */
    var radioData4GListItemLiveData: MutableLiveData<RadioData4GListItem> = MutableLiveData()
    /**
     * get5GInfoStr posts the entire response here, serialized as a JSON string, so observers must
     * parse it themselves.
     */
    var radioData5GItemLiveData: MutableLiveData<String> = MutableLiveData()
    // handle notification
    var removeHandleNotification: MutableLiveData<String> = MutableLiveData()
    var enableHandleNotification: MutableLiveData<String> = MutableLiveData()
    var disEnableHandleNotification: MutableLiveData<String> = MutableLiveData()
    // wifi
    var wifiSsidItemLiveData: MutableLiveData<WifiSsidItem> = MutableLiveData()
    /**
     * getWifiPwd sets this on success; the write side, putWifiPwd, reports to
     * baseWifiPwdModelItem.
     */
    var wifiPwdItemLiveData: MutableLiveData<WifiPwdItem> = MutableLiveData()
    /**
     * getWifiSec sets this on success; the write side, putWifiSec, reports to
     * baseWifiSecModelItem.
     */
    var wifiSecItemLiveData: MutableLiveData<WifiSecItem> = MutableLiveData()
    /**
     * These three BaseModelItem holders are independent of each other. Each one keeps only its own
     * latest result.
     * The three wifi result holders share the BaseModelItem type, so only the property a result is
     * posted to tells the info, security and password outcomes apart.
     */
    var baseWifiInfoModelItem: MutableLiveData<BaseModelItem> = MutableLiveData()
    var baseWifiSecModelItem: MutableLiveData<BaseModelItem> = MutableLiveData()
    var baseWifiPwdModelItem: MutableLiveData<BaseModelItem> = MutableLiveData()
    // ledstatus
    var ledStatusItemLiveData: MutableLiveData<LedStatusItem> = MutableLiveData()
    /**
     * Receives the result of setLedStatus, while ledStatusItemLiveData holds the result of
     * getLedStatus.
     */
    var baseLedStatusItemLiveData: MutableLiveData<BaseModelItem> = MutableLiveData()
    // notification
    var queryNotificationItemLiveData: MutableLiveData<QueryNotificationItem> = MutableLiveData()
    // connect devices
    var connectDevicesItemLiveData: MutableLiveData<ConnectDevicesItem> = MutableLiveData()
    /**
     * getClientList writes this for list-shaped responses and connectDevicesItemLiveData for
     * single-item ones.
     */
    var connectDevicesListItemLiveData: MutableLiveData<ConnectDevicesListItem> = MutableLiveData()
    // blocked list
    var blockedItemLiveData: MutableLiveData<BlockedItem> = MutableLiveData()
    /**
     * getBlockedList and enableBlocked both parse into these two holders with the same shape
     * check, so the response to enableBlocked arrives here just like a fresh list read.
     */
    var blockedListItemLiveData: MutableLiveData<BlockedListItem> = MutableLiveData()
    /**
     * The add, delete and modify results each go to their own holder. A consumer has to observe
     * all three to see every outcome.
     * A LiveData keeps only its latest value. Separate holders for add, delete and modify stop one
     * operation's result from replacing another's before it is observed.
     */
    var addBlockedItemLiveData: MutableLiveData<BaseModelItem> = MutableLiveData()
    var deleteBlockedItemLiveData: MutableLiveData<BaseModelItem> = MutableLiveData()
    var modifyBlockedItemLiveData: MutableLiveData<BaseModelItem> = MutableLiveData()
    // client number
    var clientNumItemLiveData: MutableLiveData<ClientNumItem> = MutableLiveData()
    // rssi
    var tRssiItemLiveData: MutableLiveData<RssiItem> = MutableLiveData()
    /**
     * getTRssiList fills the two tRssi holders and getFRssiList fills the two fRssi holders. Each
     * call updates only one holder of its pair, picked by the response shape.
     */
    var tRssiListItemLiveData: MutableLiveData<RssiListItem> = MutableLiveData()
    var fRssiItemLiveData: MutableLiveData<RssiItem> = MutableLiveData()
    var fRssiListItemLiveData: MutableLiveData<RssiListItem> = MutableLiveData()
    /**
     * Only getClientThroughputInfo sets this, and only for single-item responses.
     */
    var connectDeviceItemLiveData: MutableLiveData<ConnectDeviceItem> = MutableLiveData()
    /**
     * Set by getDHCPInfo, which sends the cookie alone.
     */
    var DHCPPoolItemLiveData: MutableLiveData<DHCPPoolItem> = MutableLiveData()
    // check mesh
    var checkMeshResultLiveData:
            MutableLiveData<List<CheckMeshResult>> = MutableLiveData()
    /**
     * getEasyMeshConfig reads into this. setEasyMeshConfig reports to the next holder, so a write
     * does not refresh this value by itself.
     */
    var getEasyMeshConfigItemLiveData: MutableLiveData<GetEasyMeshConfigItem> = MutableLiveData()
    var setEasyMeshConfigItemLiveData: MutableLiveData<BaseModelItem> = MutableLiveData()
    /**
     * Set by setDeviceAlias on success.
     */
    var setDeviceAlisItemLiveData: MutableLiveData<SetDeviceAlisItem> = MutableLiveData()
    var getDeviceAlisItemLiveData: MutableLiveData<GetDeviceAlisItem> = MutableLiveData()
    /**
     * getEasyMeshTopology updates exactly one of this holder, the next one or
     * baseModelItemLiveData per response, chosen by matching text in its JSON.
     */
    var getEasyMeshListTopologyItemLiveData: MutableLiveData<GetEasyMeshListTopologyItem> = MutableLiveData()
    var getEasyMeshTopologyItemLiveData: MutableLiveData<GetEasyMeshTopologyItem> = MutableLiveData()
    /**
     * Only the fallback branch of getEasyMeshTopology writes here, when the response text has no
     * object-valued Result.
     */
    var baseModelItemLiveData : MutableLiveData<BaseModelItem> = MutableLiveData()
    /**
     * addNodeStatus reads into this; doAddNode reports to doAddNodeItemLiveData.
     */
    var addNodeStatusItemLiveData : MutableLiveData<AddNodeStatusItem> = MutableLiveData()
    var doAddNodeItemLiveData : MutableLiveData<BaseModelItem> = MutableLiveData()
    /**
     * getBandSteering reads into this. setBandSteering reports success to
     * baseBandSteeringModelItem and failure to wifiMainErrorModelItemLiveData.
     */
    var bandSteeringItemLiveData : MutableLiveData<BandSteeringItem> = MutableLiveData()
    /**
     * Set by getAPNProfileIndexStr on success.
     */
    var profileIndexItemLiveData : MutableLiveData<ProfileIndexItem> = MutableLiveData()
    /**
     * getLteProfileStr sets this. The write side, putLteProfile, reports to
     * putLteProfileItemLiveData.
     */
    var lteProfileItemLiveData : MutableLiveData<LteProfileItem> = MutableLiveData()
    var putLteProfileItemLiveData : MutableLiveData<BaseModelItem> = MutableLiveData()

    /*
     * Judge Network API
     *
     */
    fun judgeNetWork(authCmd: String){
        // Sends only a JSON body with the AuthCmd key, so an authCmd "x" gives {"AuthCmd":"x"}.
        // Like getLoginStr, it passes neither cookie nor authId.
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .judgeNetWork(ToJsonFactory.toJson( hashMapOf("AuthCmd" to authCmd)))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<JudgeNetworkItem>(){
                // On failure it calls hideLoading and posts the error for the screen to handle; no
                // dialog is shown on this path.
                override fun onFail(error: NetError) {
                    v?.hideLoading()
                    errorModelItemLiveData.setValue(ErrorModelItem(error.type, error.message))
                }

                // On success it calls hideLoading and publishes the result. errorModelItemLiveData
                // is not cleared, so it can still hold an error from an earlier call.
                override fun onSuccess(model: JudgeNetworkItem) {
                    v?.hideLoading()
                    judgeNetworkItemLiveData.setValue(model)
                }

            })
    }

    /*
     *
     * Judge Token API
     *
     */
    fun judgeToken(){
        // Reads cookie and authId when the call runs, so reassigning those fields changes what the
        // next call sends.
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .judgeToken(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<JudgeTokenItem>(){
                // On failure this variant both shows the error dialog and posts the error. Unlike
                // the success path, it does not call hideLoading.
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                    errorModelItemLiveData.setValue(ErrorModelItem(error.type, error.message))
                }

                override fun onSuccess(model: JudgeTokenItem) {
                    v?.hideLoading()
                    // The model is serialized to JSON only so it can be logged; the object posted
                    // below is the one that was received.
                    LogUtils.i(GsonUtils.toJson(model))
                    judgeTokenItemLiveData.setValue(model)
                }

            })
    }

    /**
     * Same request and same holders as judgeToken. On failure it posts the error without calling
     * showErrorDialog or hideLoading.
     */
    fun judgeTokenNoDialog(){
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .judgeToken(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<JudgeTokenItem>(){
                override fun onFail(error: NetError) {
                    errorModelItemLiveData.setValue(ErrorModelItem(error.type, error.message))
                }

                // As in judgeToken, success calls hideLoading and posts to the same holder, so the
                // variants differ only in their failure handling.
                override fun onSuccess(model: JudgeTokenItem) {
                    v?.hideLoading()
                    LogUtils.i(GsonUtils.toJson(model))
                    judgeTokenItemLiveData.setValue(model)
                }

            })
    }

    /**
     * Same request as judgeToken, but composed with getApiSessionErrorTransformer instead of
     * getApiTransformer, so what counts as a failure depends on that transformer. On failure it
     * calls hideLoading and posts the error without a dialog.
     */
    fun judgeTokenNoError(){
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .judgeToken(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiSessionErrorTransformer())
            .subscribe(object : ApiSubscriber<JudgeTokenItem>(){
                override fun onFail(error: NetError) {
                    v?.hideLoading()
                    errorModelItemLiveData.setValue(ErrorModelItem(error.type, error.message))
                }

                override fun onSuccess(model: JudgeTokenItem) {
                    v?.hideLoading()
                    LogUtils.i(GsonUtils.toJson(model))
                    judgeTokenItemLiveData.setValue(model)
                }

            })
    }

    /**
     * Posts the same AuthCmd body to the judgeNetWork endpoint as judgeNetWork does and shares its
     * success holder. The only difference is that failures go to errorModelItemNoDialogLiveData.
     */
    fun judgeTokenNoErrorDialog(authCmd: String){
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .judgeNetWork(ToJsonFactory.toJson( hashMapOf("AuthCmd" to authCmd)))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<JudgeNetworkItem>(){
                override fun onFail(error: NetError) {

                    v?.hideLoading()
                    errorModelItemNoDialogLiveData.setValue(ErrorModelItem(error.type, error.message))
                }

                override fun onSuccess(model: JudgeNetworkItem) {

                    v?.hideLoading()
                    judgeNetworkItemLiveData.setValue(model)
                }

            })
    }

    /**
     * Token check that reports to its own pair of holders. Unlike judgeToken, success does not
     * call hideLoading, and failure calls hideLoading without a dialog.
     */
    fun judgeTokenWifiMain(){
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .judgeToken(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<JudgeTokenItem>(){
                override fun onFail(error: NetError) {
                    v?.hideLoading()
                    wifiMainErrorModelItemLiveData.setValue(ErrorModelItem(error.type, error.message))
                }

                override fun onSuccess(model: JudgeTokenItem) {
                    LogUtils.i(GsonUtils.toJson(model))
                    judgeTokenWifiMainItemLiveData.setValue(model)
                }

            })
    }

    /*
     *
     * Login API
     *
     */

    fun getLoginStr(authCmd: String, userName: String, userPw: String){
        // Sends the credentials as a JSON body with keys AuthCmd, UserName and UserPW, and no
        // cookie or authId. Nothing here writes the response into preferences, authId or cookie,
        // which keep the values read at construction.
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getLoginStr( ToJsonFactory.toJson(hashMapOf("AuthCmd" to authCmd, "UserName" to userName, "UserPW" to userPw)))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<LoginItem>(){
                // Failure only calls showErrorDialog and does not touch loginItemLiveData, so its
                // observers are not called for a failed login.
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: LoginItem) {
                    loginItemLiveData.setValue(model)
                }

            })
    }
    /**
     * getLteStatusStr
     */
    fun getLteStatusStr() {
        // Identical to getLteStatusLoadingStr, except that this one calls hideLoading on success.
        RetrofitManager.getInstance().getApiService(ApiService::class)
                .getLteStatusStr(cookie, authId)
                .compose(XApi.getScheduler())
                .compose(XApi.getApiTransformer())
                .subscribe(object : ApiSubscriber<LteStatusItem>(){
                    override fun onFail(error: NetError) {
                        v?.showErrorDialog(error)
                    }

                    override fun onSuccess(model: LteStatusItem) {
                        LogUtils.i("onSuccess")
                        v?.hideLoading()
                        lteStatusItemLiveData.value = model
                    }

                })
    }

    /**
     * Leaves the loading state alone on success, so a caller that showed loading has to clear it
     * elsewhere; failure still shows the dialog.
     */
    fun getLteStatusLoadingStr() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
                .getLteStatusStr(cookie, authId)
                .compose(XApi.getScheduler())
                .compose(XApi.getApiTransformer())
                .subscribe(object : ApiSubscriber<LteStatusItem>(){
                    override fun onFail(error: NetError) {
                        v?.showErrorDialog(error)
                    }

                    override fun onSuccess(model: LteStatusItem) {
                        LogUtils.i("onSuccess")
                        lteStatusItemLiveData.value = model
                    }

                })
    }

    /**
     *getESimProfileStr
     */
    fun getESimProfileStr(){
        // Sends each response to one of four holders by searching the re-serialized JSON text
        // rather than by reading typed fields.
        RetrofitManager.getInstance().getApiService(ApiService::class)
                .getESimProfileStr(cookie, authId)
                .compose(XApi.getScheduler())
                .compose(XApi.getApiTransformer())
                .subscribe(object : ApiSubscriber<BaseModelObjectItem>(){
                    override fun onFail(error: NetError) {
                        v?.showErrorDialog(error)
                    }

                    override fun onSuccess(model: BaseModelObjectItem) {
                        v?.hideLoading()
                        LogUtils.i(GsonUtils.toJson(model))
                        // Serializing the model back to JSON gives the checks below text to
                        // search. Each branch serializes again and parses into its own target
                        // type.
                        val jsonText = GsonUtils.toJson(model)
                        // The response shape decides whether it is a profile list, a single profile or an error
                        if (!jsonText.contains("HttpProxyCmd")) {
                            // The list pattern is tested first because list text also contains
                            // "Result":{ and would otherwise be read as a single profile.
                            // {"Result":{"data":[{...}]}} matches here, while
                            // {"Result":{"data":[]}} does not and falls to the single-profile
                            // branch.
                            if (jsonText.contains("\"Result\":{\"data\":[{")) {
                                eSimProfileListItemLiveData.value = GsonUtils.fromJson(GsonUtils.toJson(model), ESimProfileListItem::class.java)
                            } else if(jsonText.contains("\"Result\":{")) {
                                eSimProfileItemLiveData.value = GsonUtils.fromJson(GsonUtils.toJson(model), ESimProfileItem::class.java)
                            } else {
                                // Any other shape, such as Result being absent or not an object,
                                // is parsed as ProfileInfoErrorItem.
                                eSimProfileInfoErrorItem.value = GsonUtils.fromJson(GsonUtils.toJson(model), ProfileInfoErrorItem::class.java)
                            }
                        } else {
                            // The HttpProxyCmd test is a plain substring match over the whole
                            // text, so it wins whether the word appears as a key or inside a
                            // value.
                            eSimProfileHttpProxyCmdLiveData.value = jsonText
                        }
                    }

                })
    }

    /**
     * PUT api SIM PIN
     */
    fun putSimPinStatusStr(enable:String, pin_code:String) {
        // The body values are Kotlin strings, so enable "1" is sent as the JSON string "1", not as
        // a number. Success posts without calling hideLoading.
        RetrofitManager.getInstance().getApiService(ApiService::class)
                .putSimPinStatusStr(cookie, authId, ToJsonFactory.toJson(hashMapOf("enable" to enable, "pin_code" to pin_code)))
                .compose(XApi.getScheduler())
                .compose(XApi.getApiTransformer()).subscribe(object : ApiSubscriber<SimPinLockItem>(){
                    override fun onFail(error: NetError) {
                        v?.showErrorDialog(error)
                    }

                    override fun onSuccess(model: SimPinLockItem) {
                        simPinLockItemLiveData.value = model
                    }


                })
    }

    /**
     * Get Unlock PIN data
     */
    fun getUnlockPinStr(pin_code: String) {
        // Sends {"pin_code":...}. Only a success reaches unlockPinItemLiveData; a failure only
        // shows the dialog.
        RetrofitManager.getInstance().getApiService(ApiService::class)
                .getUnlockPinStr(cookie, authId, ToJsonFactory.toJson(hashMapOf("pin_code" to pin_code)))
                .compose(XApi.getScheduler())
                .compose(XApi.getApiTransformer()).subscribe(object : ApiSubscriber<UnlockPinItem>(){
                    override fun onFail(error: NetError) {
                        v?.showErrorDialog(error)
                    }

                    override fun onSuccess(model: UnlockPinItem) {
                        unlockPinItemLiveData.value = model
                    }

                })
    }

    /**
     *  Get Unlock PUK data
     */
    fun getUnlockPukStr(new_pin_code:String, puk_code:String) {
        // Sends new_pin_code and puk_code together in one body. The result goes to
        // unlockPukItemLiveData without a call to hideLoading.
        RetrofitManager.getInstance().getApiService(ApiService::class)
                .getUnlockPukStr(cookie, authId, ToJsonFactory.toJson(hashMapOf("new_pin_code" to new_pin_code, "puk_code" to puk_code)))
                .compose(XApi.getScheduler())
                .compose(XApi.getApiTransformer()).subscribe(object : ApiSubscriber<UnlockPukItem>(){
                    override fun onFail(error: NetError) {
                        v?.showErrorDialog(error)
                    }

                    override fun onSuccess(model: UnlockPukItem) {
                        unlockPukItemLiveData.value = model
                    }

                })
    }

    /**
     * On failure only the dialog is shown, and ipv4ItemLiveData keeps its previous value.
     */
    fun getIPv4InfoStr() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getIPv4InfoStr(
                cookie, authId
            ).compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<Ipv4Item>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: Ipv4Item) {
                    v?.hideLoading()
                    ipv4ItemLiveData.value = model
                }
            })
    }

    /**
     * Same pattern as getIPv4InfoStr, feeding ipv6ItemLiveData. A failure leaves the earlier value
     * in place.
     */
    fun getIPv6InfoStr() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getIPv6InfoStr(
                cookie, authId
            ).compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<Ipv6Item>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: Ipv6Item) {
                    v?.hideLoading()
                    ipv6ItemLiveData.value = model
                }
            })
    }

    /**
     * Typed straight to ProfileIndexItem, with no shape check.
     */
    fun getAPNProfileIndexStr() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getAPNProfileIndexStr(
                cookie, authId
            ).compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<ProfileIndexItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: ProfileIndexItem) {
                    v?.hideLoading()
                    profileIndexItemLiveData.value = model
                }
            })
    }

    /**
     * profile_index is nullable and is passed unchanged between cookie and authId; nothing here
     * checks it before the request.
     */
    fun getLteProfileStr(profile_index: String?) {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getLteProfileStr(
                cookie, profile_index, authId
            ).compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<LteProfileItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: LteProfileItem) {
                    v?.hideLoading()
                    lteProfileItemLiveData.value = model
                }
            })
    }

    fun setAPNProfileInfo() {
        // This method sets profile_index to "0" on every call and sends both values as strings.
        // setATMAPNProfileInfo is the variant that takes the index from the caller.
        val jsonObjectParam: MutableMap<String, String> = HashMap()
        jsonObjectParam["profile_index"] = "0"
        jsonObjectParam["is_enable"] = "1"

        RetrofitManager.getInstance().getApiService(ApiService::class)
            .setAPNProfileInfo(
                cookie, authId,
                ToJsonFactory.toJson(jsonObjectParam)
            ).compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<PutESimApnSettingSimInfoItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: PutESimApnSettingSimInfoItem) {
                    v?.hideLoading()
                    // putESimAPNSettingSimInfoStr also writes this holder, so observers cannot
                    // tell the two results apart.
                    putESimApnSettingSimInfoLiveData.value = model
                }
            })

    }

    fun setATMAPNProfileInfo(profile_index: String) {
        val jsonObjectParam: MutableMap<String, String> = HashMap()
        // For example, profile_index "2" produces a body holding "profile_index":"2" and
        // "is_enable":"1".
        jsonObjectParam["profile_index"] = profile_index
        jsonObjectParam["is_enable"] = "1"

        RetrofitManager.getInstance().getApiService(ApiService::class)
            .setAPNProfileInfo(
                cookie, authId,
                ToJsonFactory.toJson(jsonObjectParam)
            ).compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<PutESimApnSettingSimInfoItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: PutESimApnSettingSimInfoItem) {
                    v?.hideLoading()
                    // Reported to its own holder, unlike setAPNProfileInfo, even though both call
                    // setAPNProfileInfo on the service.
                    putATMESimApnSettingSimInfoLiveData.value = model
                }
            })

    }

    /**
     * The result is posted to apnSetApnItemSimInfoLiveData.
     */
    fun getAPNSettingSimInfoStr() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getAPNSettingSimInfoStr(
                cookie, authId
            ).compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<ApnSettingsItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: ApnSettingsItem) {
                    v?.hideLoading()
                    apnSetApnItemSimInfoLiveData.value = model
                }
            })
    }

    fun getESimAPNSettingSimInfoStr() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getESimAPNSettingSimInfoStr(
                cookie, authId
            ).compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<ESimApnSettingsSimInfoItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: ESimApnSettingsSimInfoItem) {
                    v?.hideLoading()
                    eSimApnSettingSimInfoLiveData.value = model
                }
            })
    }

    fun putESimAPNSettingSimInfoStr(auto: String?, type: String?) {
        // The map allows null values, and auto and type go into it as given. How a null entry is
        // written out is left to ToJsonFactory.
        val jsonObjectParam: MutableMap<String, String?> = HashMap()
        jsonObjectParam["auto"] = auto
        jsonObjectParam["type"] = type

        RetrofitManager.getInstance().getApiService(ApiService::class)
            .putESimAPNSettingSimInfoStr(
                cookie, authId,
                ToJsonFactory.toJson(jsonObjectParam)
            ).compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<PutESimApnSettingSimInfoItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: PutESimApnSettingSimInfoItem) {
                    v?.hideLoading()
                    putESimApnSettingSimInfoLiveData.value = model
                }
            })

    }

    /**
     * Typed straight to the list item, so unlike getESimAPNSettingProfileInfoStr it does no shape
     * check and publishes to the list holder on every success.
     */
    fun getAPNSettingProfileInfoStr() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getAPNSettingProfileInfoStr(
                cookie, authId
            ).compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<ESimApnSettingProfileListInfoItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: ESimApnSettingProfileListInfoItem) {
                    v?.hideLoading()
                    eSimApnSettingProfileListInfoLiveData.value = model
                }
            })
    }

    fun getESimAPNSettingProfileInfoStr() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getESimAPNSettingProfileInfoStr(
                cookie, authId
            ).compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelObjectItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                // A response that matches neither pattern still calls hideLoading but publishes
                // nothing, so observers see no change.
                override fun onSuccess(model: BaseModelObjectItem) {
                    v?.hideLoading()

                    // The response is either a profile list or a single profile; tell them apart by the JSON shape
                    val json = GsonUtils.toJson(model)
                    // The list check must come first. The single-profile pattern is a prefix of
                    // the list pattern, so reversing the order would parse every list as one
                    // profile.
                    if (json.contains("\"Result\":{\"data\":[{")) {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(model),
                            ESimApnSettingProfileListInfoItem::class.java
                        )
                        LogUtils.i("Data.Status:" + data.status)
                        eSimApnSettingProfileListInfoLiveData.value = data
                    } else if (json.contains("\"Result\":{")) {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(model),
                            ESimApnSettingProfileInfoItem::class.java
                        )
                        LogUtils.i("Data.Status:" + data.status)
                        eSimApnSettingProfileInfoLiveData.value = data
                    }

                }
            })
    }

    fun getESimProfileIndexStr() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getESimProfileIndexStr(
                cookie, authId
            ).compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<ESimProfileIndexInfo>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: ESimProfileIndexInfo) {
                    v?.hideLoading()
                    eSimProfileIndexInfoLiveData.value = model
                }
            })
    }

    fun getAskeyAPNInfoStr() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getAskeyAPNInfoStr(
                cookie, authId
            ).compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<AskeyApnInfo>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: AskeyApnInfo) {
                    v?.hideLoading()
                    askeyApnInfoLiveData.value = model
                }
            })
    }

    fun putAskeyAPNInfoActive() {
        // idx is set to the integer 1 on every call, so the body is {"idx":1} with a JSON number,
        // unlike the string values used by the other methods here.
        val jsonObjectParam: MutableMap<String, Int> = HashMap()
        jsonObjectParam["idx"] = 1

        RetrofitManager.getInstance().getApiService(ApiService::class)
            .putAskeyAPNInfoActive(
                cookie, authId,
                ToJsonFactory.toJson(jsonObjectParam)
            ).compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<AskeyApnInfoActiveItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: AskeyApnInfoActiveItem) {
                    v?.hideLoading()
                    askeyApnInfoActiveItemLiveData.value = model
                }
            })
    }

    /**
     * idx goes to the service as its own argument between cookie and authId and is not part of the
     * JSON body, which carries the six profile fields.
     */
    fun setESimAskeyApnInfo(
        idx: String,
        profile_name: String,
        apn_name: String,
        apn_user: String,
        apn_password: String,
        apn_auth_method: String,
        type: String
    ) {
        val jsonObjectParam: MutableMap<String, String> = HashMap()
        jsonObjectParam["profile_name"] = profile_name
        jsonObjectParam["apn_name"] = apn_name
        jsonObjectParam["apn_user"] = apn_user
        jsonObjectParam["apn_password"] = apn_password
        jsonObjectParam["apn_auth_method"] = apn_auth_method
        jsonObjectParam["type"] = type

        RetrofitManager.getInstance().getApiService(ApiService::class)
            .setESimAskeyApnInfo(
                cookie, idx, authId,
                ToJsonFactory.toJson(jsonObjectParam)
            ).compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<PutESimApnSettingSimInfoItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: PutESimApnSettingSimInfoItem) {
                    v?.hideLoading()
                    // The result goes to putESimAskeyApnInfoLiveData. setMTMESimAskeyApnInfo
                    // builds the same request and differs only in the holder it reports to.
                    putESimAskeyApnInfoLiveData.value = model
                }
            })
    }

    fun setMTMESimAskeyApnInfo(
        idx: String,
        profile_name: String,
        apn_name: String,
        apn_user: String,
        apn_password: String,
        apn_auth_method: String,
        type: String
    ) {
        val jsonObjectParam: MutableMap<String, String> = HashMap()
        jsonObjectParam["profile_name"] = profile_name
        jsonObjectParam["apn_name"] = apn_name
        jsonObjectParam["apn_user"] = apn_user
        jsonObjectParam["apn_password"] = apn_password
        jsonObjectParam["apn_auth_method"] = apn_auth_method
        jsonObjectParam["type"] = type

        RetrofitManager.getInstance().getApiService(ApiService::class)
            .setESimAskeyApnInfo(
                cookie, idx, authId,
                ToJsonFactory.toJson(jsonObjectParam)
            ).compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<PutESimApnSettingSimInfoItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: PutESimApnSettingSimInfoItem) {
                    v?.hideLoading()
                    putMTMESimAskeyApnInfoLiveData.value = model
                }
            })
    }

    /*
     * Sends requests to the device API and publishes the results to live data.
     */
    fun putLteProfile(
        profile_name: String,
        apn_name: String,
        apn_user: String,
        apn_password: String,
        apn_auth_method: String,
        type: String
    ) {
        // Carries the same six profile fields as setESimAskeyApnInfo but no idx, and calls
        // putLteProfile on the service. The result goes to putLteProfileItemLiveData.
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .putLteProfile(
                cookie, authId, ToJsonFactory.toJson(
                    hashMapOf(
                        "profile_name" to profile_name,
                        "apn_name" to apn_name,
                        "apn_user" to apn_user,
                        "apn_password" to apn_password,
                        "apn_auth_method" to apn_auth_method,
                        "type" to type
                    )
                )
            )
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelItem>() {

                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: BaseModelItem) {
                    v?.hideLoading()
                    putLteProfileItemLiveData.value = model
                }
            })
    }

    /**
     * Success calls hideLoading before publishing; failure leaves throughputInfoItemLiveData with
     * its previous value.
     */
    fun getThroughputInfo() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getThroughputInfo(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<ThroughputInfoItem>() {

                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: ThroughputInfoItem) {
                    v?.hideLoading()
                    throughputInfoItemLiveData.value = model
                }
            })
    }


    /**
     * Success posts without calling hideLoading, so a caller that shows loading before this call
     * has to clear it itself.
     */
    fun getDeviceInfo() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getDeviceInfo(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<DeviceInfoItem>() {

                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: DeviceInfoItem) {
                    deviceInfoItemLiveData.value = model
                }
            })
    }

    /**
     * Like getLanDnsInfo, getDHCPInfo and getFwInfo, success posts the value without calling
     * hideLoading.
     */
    fun getLanConfigInfo() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getLanConfigInfo(cookie)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<LanConfigItem>() {

                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: LanConfigItem) {
                    lanConfigItemLiveData.value = model
                }
            })
    }

    fun getLanDnsInfo() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getLanDnsInfo(cookie)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<LanDnsItem>() {

                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: LanDnsItem) {
                    lanDnsItemLiveData.value = model
                }
            })
    }

    fun getDHCPInfo() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getDHCPInfo(cookie)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<DHCPPoolItem>() {

                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: DHCPPoolItem) {
                    DHCPPoolItemLiveData.value = model
                }
            })
    }

    fun getFwInfo() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getFwInfo(cookie)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<FwInfoItem>() {

                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: FwInfoItem) {
                    fwInfoItemLiveData.value = model
                }
            })
    }

    /**
     * Uses the same shape routing as get4GInfoStr. List-shaped text goes to
     * macInfoListItemLiveData and single-item text to macInfoItemLiveData; anything else is
     * dropped after hideLoading.
     */
    fun getMacInfo() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getMacInfo(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelObjectItem>() {

                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: BaseModelObjectItem) {
                    v?.hideLoading()
                    var data = GsonUtils.toJson(model)
                    // The result holds either a list of entries or a single entry
                    if (data.contains("\"Result\":{\"data\":[{")) {
                        // Reached when Result holds a data array that starts with an object. An
                        // empty array skips this branch and is parsed as a single item below.
                        var macInfoListItem = GsonUtils.fromJson(
                            data, MacInfoListItem::class.java
                        )
                        LogUtils.i("Data.Status:${macInfoListItem.status}")
                        macInfoListItemLiveData.value = macInfoListItem
                    } else if (data.contains("\"Result\":{")) {
                        var macInfoItem = GsonUtils.fromJson(data, MacInfoItem::class.java)
                        LogUtils.i("Data.Status:${macInfoItem.status}")
                        macInfoItemLiveData.value = macInfoItem
                    }

                }
            })
    }

    /**
     * Success posts to getRememberPinItemLiveData without calling hideLoading.
     */
    fun getRememberSimPin() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getRememberSimPin(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<GetRememberPinItem>() {

                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: GetRememberPinItem) {
                    getRememberPinItemLiveData.value = model
                }
            })
    }

    /**
     * The body is {"enable": enable}, with the value sent as a string. The result goes to
     * setRememberPinItemLiveData without a call to hideLoading.
     */
    fun setRememberSimPin(enable: String) {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .setRememberSimPin(
                cookie, authId, ToJsonFactory.toJson(
                    hashMapOf(
                        "enable" to enable,
                    )
                )
            )
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<SetRememberPinItem>() {

                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: SetRememberPinItem) {
                    setRememberPinItemLiveData.value = model
                }
            })
    }

    /**
     * authId is sent twice: as its own argument and as AuthID in the body. Success publishes the
     * result but leaves authId, cookie and the stored preference unchanged, so later calls on this
     * instance still send the same values.
     */
    fun getLogoutStr(AuthCmd: String) {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getLogoutStr(
                cookie, authId, ToJsonFactory.toJson(
                    hashMapOf(
                        "AuthCmd" to AuthCmd,
                        "AuthID" to authId
                    )
                )
            )
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<LogoutItem>() {

                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: LogoutItem) {
                    v?.hideLoading()
                    logoutItemLiveData.value = model
                }
            })
    }

    /**
     * The body is {"option": option}, and the value is sent as given, with no check here.
     */
    fun factoryReset(option: String) {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .factoryReset(
                cookie, authId, ToJsonFactory.toJson(
                    hashMapOf(
                        "option" to option,
                    )
                )
            )
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<FactoryResetItem>() {

                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: FactoryResetItem) {
                    v?.hideLoading()
                    factoryResetItemLiveData.value = model
                }
            })
    }

    /**
     * Success posts to queryNotificationItemLiveData without calling hideLoading.
     */
    fun queryNotification() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .queryNotification(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<QueryNotificationItem>() {

                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: QueryNotificationItem) {
                    queryNotificationItemLiveData.value = model
                }
            })
    }

    /**
     * The body is {"op": op, "op_arg": op_arg}. The LteStatusItem result goes to
     * lteStatusItemLiveData, the same holder the status reads use, so observers see it as a status
     * update.
     */
    fun removeESimProfile(op: String, op_arg: String) {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .removeESimProfile(
                cookie, authId, ToJsonFactory.toJson(
                    hashMapOf(
                        "op" to op,
                        "op_arg" to op_arg
                    )
                )
            )
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<LteStatusItem>() {

                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: LteStatusItem) {
                    v?.hideLoading()
                    lteStatusItemLiveData.value = model
                }
            })
    }

    /**
     * Same body and destination as removeESimProfile, but sent to disEnableESimProfile on the
     * service.
     */
    fun disEnableESimProfile(op: String, op_arg: String) {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .disEnableESimProfile(
                cookie, authId, ToJsonFactory.toJson(
                    hashMapOf(
                        "op" to op,
                        "op_arg" to op_arg
                    )
                )
            )
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<LteStatusItem>() {

                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: LteStatusItem) {
                    v?.hideLoading()
                    lteStatusItemLiveData.value = model
                }
            })
    }

    /**
     * Same body and destination again, but failure only calls hideLoading. There is no dialog and
     * no holder update, so observers learn nothing of a failed enable.
     */
    fun enableESimProfile(op: String, op_arg: String) {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .enableESimProfile(
                cookie, authId, ToJsonFactory.toJson(
                    hashMapOf(
                        "op" to op,
                        "op_arg" to op_arg
                    )
                )
            )
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<LteStatusItem>() {

                override fun onFail(error: NetError) {
                    v?.hideLoading()
                }

                override fun onSuccess(model: LteStatusItem) {
                    v?.hideLoading()
                    lteStatusItemLiveData.value = model
                }
            })
    }

    /**
     * Success calls hideLoading and posts to eidItemLiveData.
     */
    fun getSlotEidStr() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getSlotEidStr(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<EidItem>() {

                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: EidItem) {
                    v?.hideLoading()
                    eidItemLiveData.value = model
                }
            })
    }

    // Network requests for the 4G and 5G radio, Wi-Fi, LED status, connected devices
    // and blocked devices, each posting its result to the matching live data.
    fun get4GInfoStr(){
        // Uses the same shape routing as getMacInfo. A response that matches neither pattern
        // leaves both radio holders unchanged.
        RetrofitManager.getInstance().getApiService(ApiService::class).get4GInfoStr(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelObjectItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: BaseModelObjectItem) {
                    v?.hideLoading()
                    val result = GsonUtils.toJson(model)
                    // The response holds either a list of entries or a single entry
                    if (result.contains("\"Result\":{\"data\":[{")){
                        // The list pattern is checked before the plain Result pattern, which is
                        // its prefix. {"Result":{"data":[{...}]}} lands here and
                        // {"Result":{"data":[]}} goes to the single-item branch.
                        val data = GsonUtils.fromJson(result, RadioData4GListItem::class.java)
                        LogUtils.i("Data.Status:" + data.status)
                        radioData4GListItemLiveData.value = data
                    }else if(result.contains("\"Result\":{")){
                        val data = GsonUtils.fromJson(result, RadioData4GItem::class.java)
                        LogUtils.i("Data.Status:" + data.status)
                        radioData4GItemLiveData.value = data
                    }

                }
            })
    }

    /**
     * Unlike get4GInfoStr, this makes no shape check: the whole response is serialized and posted
     * as text.
     */
    fun get5GInfoStr(){
        RetrofitManager.getInstance().getApiService(ApiService::class).get5GInfoStr(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelObjectItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: BaseModelObjectItem) {
                    v?.hideLoading()
                    LogUtils.i(GsonUtils.toJson(model));
                    val result = GsonUtils.toJson(model)
                    radioData5GItemLiveData.value = result
                }
            })
    }

    /**
     * Success posts without calling hideLoading, while getWifiPwd and getWifiSec do call it.
     */
    fun getWifiInfo() {
        RetrofitManager.getInstance().getApiService(ApiService::class).getWifiInfo(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<WifiSsidItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: WifiSsidItem) {
                    wifiSsidItemLiveData.value = model
                }
            })
    }

    fun getWifiPwd() {
        RetrofitManager.getInstance().getApiService(ApiService::class).getWifiPwd(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<WifiPwdItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: WifiPwdItem) {
                    v?.hideLoading()
                    wifiPwdItemLiveData.value = model
                }
            })
    }

    fun getWifiSec() {
        RetrofitManager.getInstance().getApiService(ApiService::class).getWifiSec(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<WifiSecItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: WifiSecItem) {
                    v?.hideLoading()
                    wifiSecItemLiveData.value = model
                }
            })
    }

    fun putWifiSsid(wifiInfoDataJson: String) {
        // The caller supplies the body content as one string, which is passed to
        // ToJsonFactory.toJson as is rather than built from a map here.
        RetrofitManager.getInstance().getApiService(ApiService::class).setWifiSsid(cookie, authId, ToJsonFactory.toJson(wifiInfoDataJson))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelItem>() {
                // Failure both shows the dialog and posts to errorModelItemNoDialogLiveData.
                // Success does not call hideLoading.
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                    errorModelItemNoDialogLiveData.value = ErrorModelItem(error.type, error.message)

                }
                override fun onSuccess(model: BaseModelItem) {
                    baseWifiInfoModelItem.value= model
                }
            })
    }
    fun putWifiSec(wifiPwdDataJson: String) {
        // Same pattern as putWifiSsid, reporting success to baseWifiSecModelItem.
        RetrofitManager.getInstance().getApiService(ApiService::class).setWifiSec(cookie, authId, ToJsonFactory.toJson(wifiPwdDataJson))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                    errorModelItemNoDialogLiveData.value = ErrorModelItem(error.type, error.message)
                }

                override fun onSuccess(model: BaseModelItem) {
                    baseWifiSecModelItem.value = model
                }
            })
    }
    fun putWifiPwd(wifiPwdDataJson: String) {
        // Same pattern as putWifiSsid, reporting success to baseWifiPwdModelItem. All three
        // writers share the failure holder, so an error there does not show which write failed.
        RetrofitManager.getInstance().getApiService(ApiService::class).setWifiPwd(cookie, authId, ToJsonFactory.toJson(wifiPwdDataJson))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                    errorModelItemNoDialogLiveData.value = ErrorModelItem(error.type, error.message)

                }

                override fun onSuccess(model: BaseModelItem) {
                    baseWifiPwdModelItem.value  = model
                }
            })
    }

    fun getLedStatus() {
        RetrofitManager.getInstance().getApiService(ApiService::class).getLedStatus(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<LedStatusItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: LedStatusItem) {
                    v?.hideLoading()
                    ledStatusItemLiveData.value = model
                }
            })
    }

    fun setLedStatus(mode: String) {
        // off_time is the string "1800" whatever mode is passed; mode "x" gives a body with
        // "mode":"x" and "off_time":"1800".
        var ledStatusMap = HashMap<String, String>()
        ledStatusMap["mode"] = mode
        ledStatusMap["off_time"] = "1800"
        RetrofitManager.getInstance().getApiService(ApiService::class).setLedStatus(cookie, authId, ToJsonFactory.toJson(ledStatusMap))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: BaseModelItem) {
                    v?.hideLoading()
                    baseLedStatusItemLiveData.value  = model
                }
            })
    }

    fun getClientList() {
        // Uses the same shape routing as getMacInfo, into connectDevicesListItemLiveData or
        // connectDevicesItemLiveData. Any other shape publishes nothing.
        RetrofitManager.getInstance().getApiService(ApiService::class).getClientList(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelObjectItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }
                override fun onSuccess(model: BaseModelObjectItem) {
                    v?.hideLoading()
                    val result = GsonUtils.toJson(model)
                    if (result.contains("\"Result\":{\"data\":[{")){
                        val data = GsonUtils.fromJson(result, ConnectDevicesListItem::class.java)
                        LogUtils.i("Data.Status:" + data.status)
                        connectDevicesListItemLiveData.value = data
                    }else if(result.contains("\"Result\":{")){
                        val data = GsonUtils.fromJson(result, ConnectDevicesItem::class.java)
                        LogUtils.i("Data.Status:" + data.status)
                        connectDevicesItemLiveData.value = data
                    }

                }
            })
    }

    fun getBlockedList() {
        // Routes by shape into blockedListItemLiveData or blockedItemLiveData; enableBlocked
        // parses its own response the same way into the same holders.
        RetrofitManager.getInstance().getApiService(ApiService::class).getBlockedList(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelObjectItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: BaseModelObjectItem) {
                    v?.hideLoading()
                    val result = GsonUtils.toJson(model)
                    if (result.contains("\"Result\":{\"data\":[{")){
                        val data = GsonUtils.fromJson(result, BlockedListItem::class.java)
                        LogUtils.i("Data.Status:" + data.status)
                        blockedListItemLiveData.value = data
                    }else if(result.contains("\"Result\":{")){
                        val data = GsonUtils.fromJson(result, BlockedItem::class.java)
                        LogUtils.i("Data.Status:" + data.status)
                        blockedItemLiveData.value = data
                    }

                }
            })
    }

    fun enableBlocked(blockedStr: String) {
        // Failure only calls hideLoading, with no dialog and no holder update, so a failed request
        // changes nothing that observers can see.
        RetrofitManager.getInstance().getApiService(ApiService::class).enableBlocked(cookie, authId, ToJsonFactory.toJson(blockedStr))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelObjectItem>() {
                override fun onFail(error: NetError) {
                    v?.hideLoading()
                }

                override fun onSuccess(model: BaseModelObjectItem) {
                    v?.hideLoading()
                    val result = GsonUtils.toJson(model)
                    if (result.contains("\"Result\":{\"data\":[{")){
                        val data = GsonUtils.fromJson(result, BlockedListItem::class.java)
                        LogUtils.i("Data.Status:" + data.status)
                        blockedListItemLiveData.value = data
                    }else if(result.contains("\"Result\":{")){
                        val data = GsonUtils.fromJson(result, BlockedItem::class.java)
                        LogUtils.i("Data.Status:" + data.status)
                        blockedItemLiveData.value = data
                    }
                }
            })
    }

    fun modifyBlocked(blockedStr: String, index: String) {
        // index is passed between cookie and authId, not in the body. The body is the caller's
        // string handed to ToJsonFactory.toJson.
        RetrofitManager.getInstance().getApiService(ApiService::class).modifyBlocked(cookie, index, authId, ToJsonFactory.toJson(blockedStr))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: BaseModelItem) {
                    v?.hideLoading()
                    modifyBlockedItemLiveData.value = model
                }
            })
    }

    fun addBlocked(blockedStr: String) {
        // The result goes to addBlockedItemLiveData, and this call does not refresh the
        // blocked-list holders.
        RetrofitManager.getInstance().getApiService(ApiService::class).addBlocked(cookie, authId, ToJsonFactory.toJson(blockedStr))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: BaseModelItem) {
                    v?.hideLoading()
                    addBlockedItemLiveData.value = model
                }
            })
    }

    fun deleteBlocked(index: String) {
        // Sends no body, only the index between cookie and authId.
        RetrofitManager.getInstance().getApiService(ApiService::class).deleteBlocked(cookie, index, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: BaseModelItem) {
                    v?.hideLoading()
                    deleteBlockedItemLiveData.value  = model
                }
            })
    }

    fun getClientNum() {
        RetrofitManager.instance.getApiService(ApiService::class).getClientNum(cookie,authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<ClientNumItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: ClientNumItem) {
                    v?.hideLoading()
                    clientNumItemLiveData.value = model
                }

            })



    }

    fun getTRssiList() {
        // Uses the same shape routing as getMacInfo. A success updates either
        // tRssiListItemLiveData or tRssiItemLiveData, and other shapes publish nothing.
        RetrofitManager.instance.getApiService(ApiService::class).getTRssiList(cookie,authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelObjectItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }
                override fun onSuccess(model: BaseModelObjectItem) {
                    v?.hideLoading()
                    val item = GsonUtils.toJson(model)
                    // A "data" array inside Result means a list response, otherwise a single item
                    if (item.contains("\"Result\":{\"data\":[{")) {
                        val rSSIListItem = GsonUtils.fromJson<RssiListItem>(item, RssiListItem::class.java)
                        LogUtils.i("Data.Status:" + rSSIListItem.status)
                        tRssiListItemLiveData.value = rSSIListItem
                    }else if (item.contains("\"Result\":{")) {
                        val rssiItem = GsonUtils.fromJson<RssiItem>(item, RssiItem::class.java)
                        LogUtils.i("Data.Status:" + rssiItem.status)
                        tRssiItemLiveData.value = rssiItem
                    }
                }

            })
    }

    fun getFRssiList() {
        // Same as getTRssiList, but it fills the fRssi holders.
        RetrofitManager.instance.getApiService(ApiService::class).getFRssiList(cookie,authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelObjectItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: BaseModelObjectItem) {
                    v?.hideLoading()
                    val item = GsonUtils.toJson(model)
                    // A "data" array inside Result means a list response, otherwise a single item
                    if (item.contains("\"Result\":{\"data\":[{")) {
                        val rSSIListItem = GsonUtils.fromJson<RssiListItem>(item, RssiListItem::class.java)
                        LogUtils.i("Data.Status:" + rSSIListItem.status)
                        fRssiListItemLiveData.value = rSSIListItem
                    }else if (item.contains("\"Result\":{")) {
                        val rssiItem = GsonUtils.fromJson<RssiItem>(item, RssiItem::class.java)
                        LogUtils.i("Data.Status:" + rssiItem.status)
                        fRssiItemLiveData.value = rssiItem
                    }
                }

            })
    }

    fun deviceReboot(option :String) {
        // The map is typed String to Any, but only the caller's string goes in, giving {"option":
        // option}.
        val data :HashMap<String,Any> = hashMapOf()
        data["option"] = option
        RetrofitManager.instance.getApiService(ApiService::class).deviceReboot(cookie,authId,ToJsonFactory.toJson(data))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<DeviceRebootItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: DeviceRebootItem) {
                    v?.hideLoading()
                    deviceRebootItemLiveData.value = model
                }

            })
    }

    fun getAccessControlList() {
        RetrofitManager.instance.getApiService(ApiService::class).getAccessControlList(cookie,authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelObjectItem>() {
                override fun onFail(error: NetError) {
                    v?.hideLoading()
                }

                override fun onSuccess(model: BaseModelObjectItem) {
                    v?.hideLoading()
                }

            })
    }

    fun getClientThroughputInfo(idx : String?) {
        // idx is nullable and is passed unchanged between cookie and authId.
        RetrofitManager.instance.getApiService(ApiService::class).getClientThroughputInfo(cookie,idx,authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelObjectItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: BaseModelObjectItem) {
                    v?.hideLoading()
                    val item = GsonUtils.toJson(model)
                    // Only a single-item Result is handled; list responses are ignored
                    if (item.contains("\"Result\":{\"data\":[{")) {
                    }else if (item.contains("\"Result\":{")) {
                        // Only a single-item response reaches connectDeviceItemLiveData. Anything
                        // else still calls hideLoading but publishes nothing.
                        val connectDeviceItem = GsonUtils.fromJson<ConnectDeviceItem>(item, ConnectDeviceItem::class.java)
                        LogUtils.i("Data.Status:" + connectDeviceItem.status)
                        connectDeviceItemLiveData.value = connectDeviceItem
                    }
                }

            })
    }

    fun getEasyMeshConfig() {
        // Success posts to getEasyMeshConfigItemLiveData without calling hideLoading.
        RetrofitManager.instance.getApiService(ApiService::class).getEasyMeshConfig(cookie,authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<GetEasyMeshConfigItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: GetEasyMeshConfigItem) {
                    getEasyMeshConfigItemLiveData.value = model
                }

            })
    }
    fun setEasyMeshConfig(enable :String) {
        // The body is {"enable": enable} and the result goes to setEasyMeshConfigItemLiveData.
        // getEasyMeshConfigItemLiveData keeps its old value until getEasyMeshConfig runs again.
        val data :HashMap<String,Any> = hashMapOf()
        data["enable"] = enable
        RetrofitManager.instance.getApiService(ApiService::class).setEasyMeshConfig(cookie,authId,ToJsonFactory.toJson(data))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: BaseModelItem) {
                    v?.hideLoading()
                    setEasyMeshConfigItemLiveData.value = model
                }

            })
    }

    fun setDeviceAlias(mac :String,alias :String) {
        // The body pairs the device mac with its new alias, as in {"mac":"m","alias":"a"}.
        val data :HashMap<String,Any> = hashMapOf()
        data["mac"] = mac
        data["alias"] = alias
        RetrofitManager.instance.getApiService(ApiService::class).setDeviceAlias(cookie,authId,ToJsonFactory.toJson(data))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<SetDeviceAlisItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: SetDeviceAlisItem) {
                    v?.hideLoading()
                    setDeviceAlisItemLiveData.value = model
                }

            })
    }
    fun getEasyMeshTopology() {
        // Routes three ways: list topology, single topology, and a fallback for everything else.
        // Unlike getMacInfo, every successful response publishes to some holder.
        RetrofitManager.instance.getApiService(ApiService::class).getEasyMeshTopology(cookie,authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelObjectItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: BaseModelObjectItem) {
                    v?.hideLoading()
                    val item = GsonUtils.toJson(model)
                    // List topology, single topology, or a plain status response
                    if (item.contains("\"Result\":{\"data\":[{")) {
                        val getEasyMeshListTopologyItem = GsonUtils.fromJson<GetEasyMeshListTopologyItem>(item, GetEasyMeshListTopologyItem::class.java)
                        LogUtils.i("Data.Status:" + getEasyMeshListTopologyItem.status)
                        getEasyMeshListTopologyItemLiveData.value = getEasyMeshListTopologyItem
                    }else if (item.contains("\"Result\":{")) {
                        val getEasyMeshTopologyItem = GsonUtils.fromJson<GetEasyMeshTopologyItem>(item, GetEasyMeshTopologyItem::class.java)
                        LogUtils.i("Data.Status:" + getEasyMeshTopologyItem.status)
                        getEasyMeshTopologyItemLiveData.value = getEasyMeshTopologyItem
                    }else{
                        // Reached for any response without an object-valued Result, such as a body
                        // that holds only a status. Such a response is parsed as BaseModelItem.
                        val baseModelItem = GsonUtils.fromJson<BaseModelItem>(item, BaseModelItem::class.java)
                        LogUtils.i("Data.Status:" + baseModelItem.status)
                        baseModelItemLiveData.value = baseModelItem
                    }
                }

            })
    }

    fun addNodeStatus() {
        // Success calls hideLoading and posts to addNodeStatusItemLiveData.
        RetrofitManager.instance.getApiService(ApiService::class).addNodeStatus(cookie,authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<AddNodeStatusItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: AddNodeStatusItem) {
                    v?.hideLoading()
                    addNodeStatusItemLiveData.value = model
                }

            })
    }
    fun doAddNode(enable :String) {
        // The body is {"enable": enable}, and the result goes to doAddNodeItemLiveData.
        val data :HashMap<String,Any> = hashMapOf()
        data["enable"] = enable
        RetrofitManager.instance.getApiService(ApiService::class).doAddNode(cookie,authId,ToJsonFactory.toJson(data))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: BaseModelItem) {
                    v?.hideLoading()
                    doAddNodeItemLiveData.value = model
                }
            })
    }
    fun getBandSteering() {
        RetrofitManager.instance.getApiService(ApiService::class).getBandSteering(cookie,authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BandSteeringItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: BandSteeringItem) {
                    v?.hideLoading()
                    bandSteeringItemLiveData.value = model
                }

            })
    }
    fun setBandSteering(enable :String,ssid :String,secu_mode :String,wpa_cipher :String,wpa_PSK :String) {
        // Sends all five fields in one body, with wpa_PSK as given. Failure calls hideLoading and
        // posts to wifiMainErrorModelItemLiveData with no dialog; success posts without calling
        // hideLoading.
        val data :HashMap<String,Any> = hashMapOf()
        data["enable"] = enable
        data["ssid"] = ssid
        data["secu_mode"] = secu_mode
        data["wpa_cipher"] = wpa_cipher
        data["wpa_PSK"] = wpa_PSK
        RetrofitManager.instance.getApiService(ApiService::class).setBandSteering(cookie,authId,ToJsonFactory.toJson(data))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelItem>() {
                override fun onFail(error: NetError) {
                    v?.hideLoading()
                    wifiMainErrorModelItemLiveData.value = ErrorModelItem(error.type,error.message)
                }

                override fun onSuccess(model: BaseModelItem) {
                    baseBandSteeringModelItem.value = model
                }

            })
    }
    // Marks only the entry at postion as checked and republishes the same list
    fun resetCheckMesh(postion:Int){
        // The list and its items are changed in place, then the same list is set back. That still
        // notifies observers, because setValue dispatches even for an identical value. With
        // postion 1 on three entries, isCheck becomes false, true, false; a postion outside the
        // list, such as -1, clears every entry. A null list stays null.
        checkMeshResultLiveData.value = checkMeshResultLiveData.value?.apply {
            forEachIndexed { index, checkMeshResult ->
                checkMeshResult.isCheck = index == postion
            }
        }
    }
    fun setCustomMesh(result:String?){
        // Takes the last entry and sets its subName in place, turning null into an empty string.
        // For example, result "abc" on a three-entry list changes only the third entry. An empty
        // list makes last() throw NoSuchElementException, and a null list skips the call.
        checkMeshResultLiveData.value = checkMeshResultLiveData.value?.last()?.apply {
            subName = result?:""
        }.let {
            // The let block ignores the edited entry and returns the current list, so the holder
            // gets its own list back and observers are notified of the change.
            checkMeshResultLiveData.value
        }
        // Logs the whole list as JSON after the edit.
        LogUtils.i(GsonUtils.toJson(checkMeshResultLiveData.value))
    }
}
