package com.evderel.ct_android.page.login

import androidx.lifecycle.MutableLiveData
import com.evderel.ct_android.bean.BaseModelItem
import com.evderel.ct_android.bean.BlockedItem
import com.evderel.ct_android.bean.BlockedListItem
import com.evderel.ct_android.bean.CheckMeshResult
import com.evderel.ct_android.bean.ClientNumItem
import com.evderel.ct_android.bean.ConnectDeviceItem
import com.evderel.ct_android.bean.ConnectDevicesItem
import com.evderel.ct_android.bean.ConnectDevicesListItem
import com.evderel.ct_android.bean.DHCPPoolItem
import com.evderel.ct_android.bean.ESimProfileItem
import com.evderel.ct_android.bean.ESimProfileListItem
import com.evderel.ct_android.bean.EidItem
import com.evderel.ct_android.bean.GetDeviceAlisItem
import com.evderel.ct_android.bean.GetEasyMeshConfigItem
import com.evderel.ct_android.bean.GetEasyMeshListTopologyItem
import com.evderel.ct_android.bean.GetEasyMeshTopologyItem
import com.evderel.ct_android.bean.LedStatusItem
import com.evderel.ct_android.bean.ProfileInfoErrorItem
import com.evderel.ct_android.bean.QueryNotificationItem
import com.evderel.ct_android.bean.RadioData4GItem
import com.evderel.ct_android.bean.RadioData4GListItem
import com.evderel.ct_android.bean.RssiItem
import com.evderel.ct_android.bean.RssiListItem
import com.evderel.ct_android.bean.SetDeviceAlisItem
import com.evderel.ct_android.bean.WifiPwdItem
import com.evderel.ct_android.bean.WifiSecItem
import com.evderel.ct_android.bean.WifiSsidItem
import com.nx.kv.projectstructureutils.base.viewmodel.BaseViewModel

/*
 * Live-data properties that expose device, network and mesh state.
 */
class LoginViewModel : BaseViewModel() {

    // eSIM
    var eSimProfileListItemLiveData: MutableLiveData<ESimProfileListItem> = MutableLiveData()
    /**
     * Every property is a var, so assigning a new MutableLiveData leaves observers on the old
     * instance without further updates. Set or post values on the existing instance instead.
     */
    var eSimProfileItemLiveData: MutableLiveData<ESimProfileItem> = MutableLiveData()
    var eSimProfileInfoErrorItem: MutableLiveData<ProfileInfoErrorItem> = MutableLiveData()
    /**
     * This one holds a plain String rather than a parsed item. Like the others it starts with no
     * value, so reading value returns null until the first set.
     */
    var eSimProfileHttpProxyCmdLiveData: MutableLiveData<String> = MutableLiveData()

    // eid
    var eidItemLiveData: MutableLiveData<EidItem> = MutableLiveData()

    // radio data
    var radioData4GItemLiveData: MutableLiveData<RadioData4GItem> = MutableLiveData()
    var radioData4GListItemLiveData: MutableLiveData<RadioData4GListItem> = MutableLiveData()
    /**
     * Unlike the 4G holders above, 5G data arrives as a raw String, so observers must parse it
     * themselves.
     */
    var radioData5GItemLiveData: MutableLiveData<String> = MutableLiveData()

    // handle notification
    var removeHandleNotification: MutableLiveData<String> = MutableLiveData()
    var enableHandleNotification: MutableLiveData<String> = MutableLiveData()
    var disEnableHandleNotification: MutableLiveData<String> = MutableLiveData()

    // wifi
    var wifiSsidItemLiveData: MutableLiveData<WifiSsidItem> = MutableLiveData()
    var wifiPwdItemLiveData: MutableLiveData<WifiPwdItem> = MutableLiveData()
    var wifiSecItemLiveData: MutableLiveData<WifiSecItem> = MutableLiveData()
    /**
     * The three wifi result holders share the BaseModelItem type, so only the property a result is
     * posted to tells the info, security and password outcomes apart.
     */
    var baseWifiInfoModelItem: MutableLiveData<BaseModelItem> = MutableLiveData()
    var baseWifiSecModelItem: MutableLiveData<BaseModelItem> = MutableLiveData()
    var baseWifiPwdModelItem: MutableLiveData<BaseModelItem> = MutableLiveData()

    // ledstatus
    var ledStatusItemLiveData: MutableLiveData<LedStatusItem> = MutableLiveData()
    var baseLedStatusItemLiveData: MutableLiveData<BaseModelItem> = MutableLiveData()

    // notification
    var queryNotificationItemLiveData: MutableLiveData<QueryNotificationItem> = MutableLiveData()

    // connect devices
    var connectDevicesItemLiveData: MutableLiveData<ConnectDevicesItem> = MutableLiveData()
    var connectDevicesListItemLiveData: MutableLiveData<ConnectDevicesListItem> = MutableLiveData()

    // blocked list
    var blockedItemLiveData: MutableLiveData<BlockedItem> = MutableLiveData()
    var blockedListItemLiveData: MutableLiveData<BlockedListItem> = MutableLiveData()
    /**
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
     * Both rssi pairs use the same item types, so posting to the wrong pair would still compile.
     */
    var tRssiListItemLiveData: MutableLiveData<RssiListItem> = MutableLiveData()
    var fRssiItemLiveData: MutableLiveData<RssiItem> = MutableLiveData()
    var fRssiListItemLiveData: MutableLiveData<RssiListItem> = MutableLiveData()

    var connectDeviceItemLiveData: MutableLiveData<ConnectDeviceItem> = MutableLiveData()
    var dHCPPoolItemLiveData: MutableLiveData<DHCPPoolItem> = MutableLiveData()

    // check mesh
    var checkMeshResultLiveData:
            MutableLiveData<List<CheckMeshResult>> = MutableLiveData()

    var getEasyMeshConfigItemLiveData: MutableLiveData<GetEasyMeshConfigItem> = MutableLiveData()
    var setEasyMeshConfigItemLiveData: MutableLiveData<BaseModelItem> = MutableLiveData()

    var setDeviceAlisItemLiveData: MutableLiveData<SetDeviceAlisItem> = MutableLiveData()
    var getDeviceAlisItemLiveData: MutableLiveData<GetDeviceAlisItem> = MutableLiveData()
    var getEasyMeshListTopologyItemLiveData: MutableLiveData<GetEasyMeshListTopologyItem> = MutableLiveData()
    /**
     * Single-topology and list-topology results use separate holders and types.
     */
    var getEasyMeshTopologyItemLiveData: MutableLiveData<GetEasyMeshTopologyItem> = MutableLiveData()

}
