package com.evderel.ct_android.page.login

import androidx.lifecycle.MutableLiveData
import com.evderel.ct_android.bean.AddNodeStatusItem
import com.evderel.ct_android.bean.ApnSettingsItem
import com.evderel.ct_android.bean.AskeyApnInfo
import com.evderel.ct_android.bean.AskeyApnInfoActiveItem
import com.evderel.ct_android.bean.BandSteeringItem
import com.evderel.ct_android.bean.BaseModelItem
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
import com.nx.kv.commonutils.PrefUtils
import com.nx.kv.projectstructureutils.base.viewmodel.BaseViewModel

// Holds the login screen's LiveData state and the stored auth id / request cookie.
class LoginViewModel : BaseViewModel() {
    /**
     * Read once, when the ViewModel is created, so a later change to the stored "AUTHID"
     * preference does not reach this instance until it is rebuilt. The `as String` cast requires
     * the stored value to be a String; any other stored type throws ClassCastException during
     * construction.
     */
    var authId: String = PrefUtils.get("AUTHID", "") as String
    /**
     * Built once at construction from its own read of the "AUTHID" preference, not from authId.
     * Reassigning authId afterwards leaves this header unchanged, so both must be updated
     * together. For example, a stored id "abc" gives "LANGUAGE=1; privilege=0; expert=true;
     * UID=abc".
     */
    var cookie: String = "LANGUAGE=1; privilege=0; expert=true; UID=${PrefUtils.get("AUTHID", "") as String?}"

    /**
     * These holders are public vars, so assigning a new MutableLiveData replaces the instance.
     * Observers attached to the old instance then stop receiving values. Like any LiveData, each
     * one keeps only its latest value, so two quick updates before an observer is active deliver
     * only the second.
     */
    var judgeNetworkItemLiveData: MutableLiveData<JudgeNetworkItem> = MutableLiveData()
    var judgeTokenItemLiveData: MutableLiveData<JudgeTokenItem> = MutableLiveData()
    var errorModelItemLiveData: MutableLiveData<ErrorModelItem> = MutableLiveData()
    /**
     * This is a separate channel from errorModelItemLiveData even though both carry
     * ErrorModelItem. A value posted here is never delivered to observers of the other one, and
     * the reverse also holds.
     */
    var errorModelItemNoDialogLiveData: MutableLiveData<ErrorModelItem> = MutableLiveData()
    var judgeTokenWifiMainItemLiveData: MutableLiveData<JudgeTokenItem> = MutableLiveData()
    var wifiMainErrorModelItemLiveData: MutableLiveData<ErrorModelItem> = MutableLiveData()
    /**
     * This shares the BaseModelItem type with several private holders below, but it is its own
     * instance. Only observers of this exact property see what is posted to it.
     */
    var baseBandSteeringModelItem: MutableLiveData<BaseModelItem> = MutableLiveData()
    var loginItemLiveData: MutableLiveData<LoginItem> = MutableLiveData()
    /**
     * The private setter stops outside code from swapping the instance, so observers attached from
     * outside stay connected. Values can still be set or posted through the public
     * MutableLiveData.
     */
    var lteStatusItemLiveData: MutableLiveData<LteStatusItem> = MutableLiveData()
        private set
    /**
     * These private holders can be reached only from inside this class. Each ViewModel instance
     * owns its own set, so state is not shared between instances.
     */
    private var unlockPinItemLiveData: MutableLiveData<UnlockPinItem> = MutableLiveData()
    private var unlockPukItemLiveData: MutableLiveData<UnlockPukItem> = MutableLiveData()
    private var throughputInfoItemLiveData: MutableLiveData<ThroughputInfoItem> = MutableLiveData()
    private var ipv4ItemLiveData: MutableLiveData<Ipv4Item> = MutableLiveData()
    private var ipInfoFailItemLiveData: MutableLiveData<String> = MutableLiveData()
    private var ipv6ItemLiveData: MutableLiveData<Ipv6Item> = MutableLiveData()
    private var apnSettingProfileInfoLiveData: MutableLiveData<ApnSettingsItem> = MutableLiveData()
    private var eSimProfileSetIndexLiveData: MutableLiveData<ESimProfileSetIndex> = MutableLiveData()
    private var eSimApnSettingProfileInfoLiveData: MutableLiveData<ESimApnSettingProfileInfoItem> = MutableLiveData()
    private var eSimApnSettingProfileListInfoLiveData: MutableLiveData<ESimApnSettingProfileListInfoItem> = MutableLiveData()
    private var eSimProfileIndexInfoLiveData: MutableLiveData<ESimProfileIndexInfo> = MutableLiveData()
    /**
     * This carries the same ApnSettingsItem type as apnSettingProfileInfoLiveData, but it is a
     * distinct holder, so a value set on one does not appear on the other.
     */
    private var apnSetApnItemSimInfoLiveData: MutableLiveData<ApnSettingsItem> = MutableLiveData()
    private var eSimApnSettingSimInfoLiveData: MutableLiveData<ESimApnSettingsSimInfoItem> = MutableLiveData()
    /**
     * These four holders all carry PutESimApnSettingSimInfoItem and are independent. Choosing the
     * wrong one delivers the result to a different set of observers without any type error.
     */
    private var putESimApnSettingSimInfoLiveData: MutableLiveData<PutESimApnSettingSimInfoItem> = MutableLiveData()
    private var putATMESimApnSettingSimInfoLiveData: MutableLiveData<PutESimApnSettingSimInfoItem> = MutableLiveData()
    private var putESimAskeyApnInfoLiveData: MutableLiveData<PutESimApnSettingSimInfoItem> = MutableLiveData()
    private var putMTMESimAskeyApnInfoLiveData: MutableLiveData<PutESimApnSettingSimInfoItem> = MutableLiveData()
    private var setApnItemLiveData: MutableLiveData<SetApnItem> = MutableLiveData()
    private var askeyApnInfoActiveItemLiveData: MutableLiveData<AskeyApnInfoActiveItem> = MutableLiveData()
    private var deviceInfoItemLiveData: MutableLiveData<DeviceInfoItem> = MutableLiveData()
    private var lanConfigItemLiveData: MutableLiveData<LanConfigItem> = MutableLiveData()
    private var lanDnsItemLiveData: MutableLiveData<LanDnsItem> = MutableLiveData()
    private var fwInfoItemLiveData: MutableLiveData<FwInfoItem> = MutableLiveData()
    private var macInfoItemLiveData: MutableLiveData<MacInfoItem> = MutableLiveData()
    private var macInfoListItemLiveData: MutableLiveData<MacInfoListItem> = MutableLiveData()
    private var getRememberPinItemLiveData: MutableLiveData<GetRememberPinItem> = MutableLiveData()
    private var setRememberPinItemLiveData: MutableLiveData<SetRememberPinItem> = MutableLiveData()
    private var simPinLockItemLiveData: MutableLiveData<SimPinLockItem> = MutableLiveData()
    private var logoutItemLiveData: MutableLiveData<LogoutItem> = MutableLiveData()
    private var askeyApnInfoLiveData: MutableLiveData<AskeyApnInfo> = MutableLiveData()
    private var factoryResetItemLiveData: MutableLiveData<FactoryResetItem> = MutableLiveData()
    private var deviceRebootItemLiveData: MutableLiveData<DeviceRebootItem> = MutableLiveData()
    private var downloadStr: MutableLiveData<String> = MutableLiveData()
    private var initAuthentication: MutableLiveData<String> = MutableLiveData()
    private var authenticateClient: MutableLiveData<String> = MutableLiveData()
    private var getBoundProfilePackage: MutableLiveData<String> = MutableLiveData()
    private var handleNotification: MutableLiveData<String> = MutableLiveData()
    private var eSimProfileListItemLiveData: MutableLiveData<ESimProfileListItem> = MutableLiveData()
    private var eSimProfileItemLiveData: MutableLiveData<ESimProfileItem> = MutableLiveData()
    private var eSimProfileInfoErrorItem: MutableLiveData<ProfileInfoErrorItem> = MutableLiveData()
    private var eSimProfileHttpProxyCmdLiveData: MutableLiveData<String> = MutableLiveData()
    private var eidItemLiveData: MutableLiveData<EidItem> = MutableLiveData()
    private var radioData4GItemLiveData: MutableLiveData<RadioData4GItem> = MutableLiveData()
    private var radioData4GListItemLiveData: MutableLiveData<RadioData4GListItem> = MutableLiveData()
    private var radioData5GItemLiveData: MutableLiveData<String> = MutableLiveData()
    private var removeHandleNotification: MutableLiveData<String> = MutableLiveData()
    private var enableHandleNotification: MutableLiveData<String> = MutableLiveData()
    private var disEnableHandleNotification: MutableLiveData<String> = MutableLiveData()
    private var wifiSsidItemLiveData: MutableLiveData<WifiSsidItem> = MutableLiveData()
    private var wifiPwdItemLiveData: MutableLiveData<WifiPwdItem> = MutableLiveData()
    private var wifiSecItemLiveData: MutableLiveData<WifiSecItem> = MutableLiveData()
    /**
     * These three BaseModelItem holders are independent of each other. Each one keeps only its own
     * latest result.
     */
    private var baseWifiInfoModelItem: MutableLiveData<BaseModelItem> = MutableLiveData()
    private var baseWifiSecModelItem: MutableLiveData<BaseModelItem> = MutableLiveData()
    private var baseWifiPwdModelItem: MutableLiveData<BaseModelItem> = MutableLiveData()
    private var ledStatusItemLiveData: MutableLiveData<LedStatusItem> = MutableLiveData()
    private var baseLedStatusItemLiveData: MutableLiveData<BaseModelItem> = MutableLiveData()
    private var queryNotificationItemLiveData: MutableLiveData<QueryNotificationItem> = MutableLiveData()
    private var connectDevicesItemLiveData: MutableLiveData<ConnectDevicesItem> = MutableLiveData()
    private var connectDevicesListItemLiveData: MutableLiveData<ConnectDevicesListItem> = MutableLiveData()
    private var blockedItemLiveData: MutableLiveData<BlockedItem> = MutableLiveData()
    private var blockedListItemLiveData: MutableLiveData<BlockedListItem> = MutableLiveData()
    /**
     * The add, delete and modify results each go to their own holder. A consumer has to observe
     * all three to see every outcome.
     */
    private var addBlockedItemLiveData: MutableLiveData<BaseModelItem> = MutableLiveData()
    private var deleteBlockedItemLiveData: MutableLiveData<BaseModelItem> = MutableLiveData()
    private var modifyBlockedItemLiveData: MutableLiveData<BaseModelItem> = MutableLiveData()
    private var clientNumItemLiveData: MutableLiveData<ClientNumItem> = MutableLiveData()
    /**
     * The t and f pairs share the RssiItem and RssiListItem types. A value goes only to the exact
     * holder it is set on.
     */
    private var tRssiItemLiveData: MutableLiveData<RssiItem> = MutableLiveData()
    private var tRssiListItemLiveData: MutableLiveData<RssiListItem> = MutableLiveData()
    private var fRssiItemLiveData: MutableLiveData<RssiItem> = MutableLiveData()
    private var fRssiListItemLiveData: MutableLiveData<RssiListItem> = MutableLiveData()
    private var connectDeviceItemLiveData: MutableLiveData<ConnectDeviceItem> = MutableLiveData()
    private var dHCPPoolItemLiveData: MutableLiveData<DHCPPoolItem> = MutableLiveData()
    /**
     * This holds the whole List as a single value, so each update replaces the previous list
     * instead of merging into it.
     */
    private var checkMeshResultLiveData: MutableLiveData<List<CheckMeshResult>> = MutableLiveData()
    private var getEasyMeshConfigItemLiveData: MutableLiveData<GetEasyMeshConfigItem> = MutableLiveData()
    private var setEasyMeshConfigItemLiveData: MutableLiveData<BaseModelItem> = MutableLiveData()
    private var setDeviceAlisItemLiveData: MutableLiveData<SetDeviceAlisItem> = MutableLiveData()
    private var getDeviceAlisItemLiveData: MutableLiveData<GetDeviceAlisItem> = MutableLiveData()
    private var getEasyMeshListTopologyItemLiveData: MutableLiveData<GetEasyMeshListTopologyItem> = MutableLiveData()
    private var getEasyMeshTopologyItemLiveData: MutableLiveData<GetEasyMeshTopologyItem> = MutableLiveData()
    /**
     * This is one more BaseModelItem holder, separate from all the others of that type above and
     * below it.
     */
    private var baseModelItemLiveData: MutableLiveData<BaseModelItem> = MutableLiveData()
    private var addNodeStatusItemLiveData: MutableLiveData<AddNodeStatusItem> = MutableLiveData()
    private var doAddNodeItemLiveData: MutableLiveData<BaseModelItem> = MutableLiveData()
    private var bandSteeringItemLiveData: MutableLiveData<BandSteeringItem> = MutableLiveData()
    private var profileIndexItemLiveData: MutableLiveData<ProfileIndexItem> = MutableLiveData()
    private var lteProfileItemLiveData: MutableLiveData<LteProfileItem> = MutableLiveData()
    private var putLteProfileItemLiveData: MutableLiveData<BaseModelItem> = MutableLiveData()

}
