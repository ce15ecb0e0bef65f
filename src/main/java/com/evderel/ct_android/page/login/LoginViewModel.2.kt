package com.evderel.ct_android.page.login

import androidx.lifecycle.MutableLiveData
import com.evderel.ct_android.bean.ApnSettingsItem
import com.evderel.ct_android.bean.AskeyApnInfo
import com.evderel.ct_android.bean.AskeyApnInfoActiveItem
import com.evderel.ct_android.bean.DeviceInfoItem
import com.evderel.ct_android.bean.DeviceRebootItem
import com.evderel.ct_android.bean.ESimApnSettingProfileInfoItem
import com.evderel.ct_android.bean.ESimApnSettingProfileListInfoItem
import com.evderel.ct_android.bean.ESimApnSettingsSimInfoItem
import com.evderel.ct_android.bean.ESimProfileIndexInfo
import com.evderel.ct_android.bean.ESimProfileListItem
import com.evderel.ct_android.bean.ESimProfileSetIndex
import com.evderel.ct_android.bean.FactoryResetItem
import com.evderel.ct_android.bean.FwInfoItem
import com.evderel.ct_android.bean.GetRememberPinItem
import com.evderel.ct_android.bean.Ipv4Item
import com.evderel.ct_android.bean.Ipv6Item
import com.evderel.ct_android.bean.LanConfigItem
import com.evderel.ct_android.bean.LanDnsItem
import com.evderel.ct_android.bean.LogoutItem
import com.evderel.ct_android.bean.LteStatusItem
import com.evderel.ct_android.bean.MacInfoItem
import com.evderel.ct_android.bean.MacInfoListItem
import com.evderel.ct_android.bean.PutESimApnSettingSimInfoItem
import com.evderel.ct_android.bean.SetApnItem
import com.evderel.ct_android.bean.SetRememberPinItem
import com.evderel.ct_android.bean.SimPinLockItem
import com.evderel.ct_android.bean.ThroughputInfoItem
import com.evderel.ct_android.bean.UnlockPinItem
import com.evderel.ct_android.bean.UnlockPukItem
import com.nx.kv.projectstructureutils.base.viewmodel.BaseViewModel

// LiveData properties that carry the status, APN, eSIM, device and
// authentication values, with their accessors.
class LoginViewModel : BaseViewModel() {
    /**
     * None of these holds an initial value, so value reads null and observers are not called until
     * something is set. A new observer gets only the latest value, and each is a var: observers on
     * a replaced instance miss values set on its replacement.
     */
    var lteStatusItemLiveData = MutableLiveData<LteStatusItem>()
    var unlockPinItemLiveData = MutableLiveData<UnlockPinItem>()
    var unlockPukItemLiveData = MutableLiveData<UnlockPukItem>()

    var throughputInfoItemLiveData = MutableLiveData<ThroughputInfoItem>()
    var ipv4ItemLiveData = MutableLiveData<Ipv4Item>()
    /**
     * Carries a plain String, kept apart from the Ipv4Item and Ipv6Item results.
     */
    var ipInfoFailItemLiveData = MutableLiveData<String>()
    var ipv6ItemLiveData = MutableLiveData<Ipv6Item>()
    var apnSettingProfileInfoLiveData = MutableLiveData<ApnSettingsItem>()
    var eSimProfileSetIndexLiveData = MutableLiveData<ESimProfileSetIndex>()
    var eSimApnSettingProfileInfoLiveData = MutableLiveData<ESimApnSettingProfileInfoItem>()
    var eSimApnSettingProfileListInfoLiveData =
        MutableLiveData<ESimApnSettingProfileListInfoItem>()
    var eSimProfileIndexInfoLiveData = MutableLiveData<ESimProfileIndexInfo>()
    /**
     * Same type as apnSettingProfileInfoLiveData, but a separate channel; a value set here never
     * reaches that one's observers.
     */
    var apnSetApnItemSimInfoLiveData = MutableLiveData<ApnSettingsItem>()

    var eSimApnSettingSimInfoLiveData = MutableLiveData<ESimApnSettingsSimInfoItem>()

    /**
     * These four share one item type, so only the property a value is set on tells an observer
     * which result it is.
     */
    var putESimApnSettingSimInfoLiveData = MutableLiveData<PutESimApnSettingSimInfoItem>()
    var putATMESimApnSettingSimInfoLiveData =
        MutableLiveData<PutESimApnSettingSimInfoItem>()
    var putESimAskeyApnInfoLiveData = MutableLiveData<PutESimApnSettingSimInfoItem>()
    var putMTMESimAskeyApnInfoLiveData = MutableLiveData<PutESimApnSettingSimInfoItem>()

    var setApnItemLiveData = MutableLiveData<SetApnItem>()

    var askeyApnInfoActiveItemLiveData = MutableLiveData<AskeyApnInfoActiveItem>()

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

    /**
     * Each of these four holds only its latest String; an earlier value set before observers run
     * is replaced.
     */
    var initAuthentication = MutableLiveData<String>()
    var authenticateClient = MutableLiveData<String>()
    var getBoundProfilePackage = MutableLiveData<String>()
    var handleNotification = MutableLiveData<String>()

    var eSimProfileListItemLiveData = MutableLiveData<ESimProfileListItem>()
}
