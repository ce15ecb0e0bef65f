/*
 * Declares the device's HTTP REST endpoints as a Retrofit interface from which Retrofit generates
 * the implementation; each subscription to a returned RxJava Flowable sends one request, and the
 * reply is parsed into the bean type the Flowable names. Most methods send the session as a raw
 * cookie header plus an AuthID query parameter, while getLoginStr and judgeNetWork send only a
 * body. Request bodies arrive as prebuilt RequestBody objects, so their content and media type are
 * fixed by the caller. Several paths are shared by more than one method, and there the body or the
 * expected bean decides what a call means.
 */
package com.evderel.ct_android.http;

import com.evderel.ct_android.bean.AddNodeStatusItem;
import com.evderel.ct_android.bean.ApnSettingsItem;
import com.evderel.ct_android.bean.AskeyApnInfo;
import com.evderel.ct_android.bean.AskeyApnInfoActiveItem;
import com.evderel.ct_android.bean.BandSteeringItem;
import com.evderel.ct_android.bean.BaseModelItem;
import com.evderel.ct_android.bean.BaseModelObjectItem;
import com.evderel.ct_android.bean.ClientNumItem;
import com.evderel.ct_android.bean.DHCPPoolItem;
import com.evderel.ct_android.bean.DeviceInfoItem;
import com.evderel.ct_android.bean.DeviceRebootItem;
import com.evderel.ct_android.bean.ESimApnSettingProfileListInfoItem;
import com.evderel.ct_android.bean.ESimApnSettingsSimInfoItem;
import com.evderel.ct_android.bean.ESimProfileIndexInfo;
import com.evderel.ct_android.bean.ESimProfileSetIndex;
import com.evderel.ct_android.bean.EidItem;
import com.evderel.ct_android.bean.FactoryResetItem;
import com.evderel.ct_android.bean.FwInfoItem;
import com.evderel.ct_android.bean.GetEasyMeshConfigItem;
import com.evderel.ct_android.bean.GetRememberPinItem;
import com.evderel.ct_android.bean.Ipv4Item;
import com.evderel.ct_android.bean.Ipv6Item;
import com.evderel.ct_android.bean.JudgeNetworkItem;
import com.evderel.ct_android.bean.JudgeTokenItem;
import com.evderel.ct_android.bean.LanConfigItem;
import com.evderel.ct_android.bean.LanDnsItem;
import com.evderel.ct_android.bean.LedStatusItem;
import com.evderel.ct_android.bean.LoginItem;
import com.evderel.ct_android.bean.LogoutItem;
import com.evderel.ct_android.bean.LteProfileItem;
import com.evderel.ct_android.bean.LteStatusItem;
import com.evderel.ct_android.bean.ProfileIndexItem;
import com.evderel.ct_android.bean.PutESimApnSettingSimInfoItem;
import com.evderel.ct_android.bean.QueryNotificationItem;
import com.evderel.ct_android.bean.SetApnItem;
import com.evderel.ct_android.bean.SetDeviceAlisItem;
import com.evderel.ct_android.bean.SetRememberPinItem;
import com.evderel.ct_android.bean.SimPinLockItem;
import com.evderel.ct_android.bean.ThroughputInfoItem;
import com.evderel.ct_android.bean.UnlockPinItem;
import com.evderel.ct_android.bean.UnlockPukItem;
import com.evderel.ct_android.bean.WifiPwdItem;
import com.evderel.ct_android.bean.WifiSecItem;
import com.evderel.ct_android.bean.WifiSsidItem;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Paths start with a slash, so Retrofit resolves each against the host of the base URL and
     * drops any path the base URL carries; a null AuthID makes Retrofit omit the query parameter,
     * and a null cookie omits the header.
     */
    @GET("/restful/qcmap/v4_internet_info")
    Flowable<Ipv4Item> getIPv4InfoStr(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @GET("/restful/qcmap/v6_internet_info")
    Flowable<Ipv6Item> getIPv6InfoStr(@Header("cookie") String cookie, @Query("AuthID") String authID);

    /**
     * Same reply bean as getIPv6InfoStr but under the CMGR path instead of qcmap, and likewise for
     * the v4 pair; choosing between them is left to the caller.
     */
    @GET("/restful/CMGR/v6_internet_info")
    Flowable<Ipv6Item> get6300IPv6InfoStr(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @GET("/restful/lte/cellular_info_ex")
    Flowable<BaseModelObjectItem> get4GInfoStr(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @GET("/restful/CMGR/v4_internet_info")
    Flowable<Ipv4Item> get6300IPv4InfoStr(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @GET("/restful/lte/signal_info")
    Flowable<BaseModelObjectItem> get5GInfoStr(@Header("cookie") String cookie, @Query("AuthID") String authID);

    /**
     * getLoginStr, getLogoutStr and judgeNetWork all POST to /auth.fcgi, so the body alone tells
     * the server which action is meant, and the three differ only in headers and in the bean the
     * reply is parsed into.
     */
    @POST("/auth.fcgi")
    Flowable<LoginItem> getLoginStr(@Body RequestBody info);

    /**
     * Unlike login, logout sends the current cookie and AuthID along with its body.
     */
    @POST("/auth.fcgi")
    Flowable<LogoutItem> getLogoutStr(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @PUT("/restful/lte/sim_unlock_pin")
    Flowable<UnlockPinItem> getUnlockPinStr(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @PUT("/restful/lte/sim_unlock_puk")
    Flowable<UnlockPukItem> getUnlockPukStr(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @GET("/restful/lte/status_info_ex")
    Flowable<LteStatusItem> getLteStatusStr(@Header("cookie") String cookie, @Query("AuthID") String authID);

    /**
     * getLanConfigInfo, getLanDnsInfo, getFwInfo and getDHCPInfo send only the cookie header and
     * no AuthID query parameter.
     */
    @GET("/restful/lan/config")
    Flowable<LanConfigItem> getLanConfigInfo(@Header("cookie") String cookie);

    @GET("/restful/lan/dns")
    Flowable<LanDnsItem> getLanDnsInfo(@Header("cookie") String cookie);

    @PUT("/restful/lte/sim_pin_lock")
    Flowable<SimPinLockItem> putSimPinStatusStr(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @GET("/restful/lte/throughput")
    Flowable<ThroughputInfoItem> getThroughputInfo(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @GET("/restful/lte/device_info")
    Flowable<DeviceInfoItem> getDeviceInfo(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @GET("/restful/fwup/fw_version")
    Flowable<FwInfoItem> getFwInfo(@Header("cookie") String cookie);

    @PUT("/restful/CoreM/reboot")
    Flowable<DeviceRebootItem> deviceReboot(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @GET("/restful/lan/macaddr")
    Flowable<BaseModelObjectItem> getMacInfo(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @PUT("/restful/CoreM/reset_default")
    Flowable<FactoryResetItem> factoryReset(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @GET("/restful/apn/askey_apn_info")
    Flowable<AskeyApnInfo> getAskeyAPNInfoStr(@Header("cookie") String cookie, @Query("AuthID") String authID);

    /**
     * Index 0 is fixed in the path here and in setAPNProfileInfo, which POSTs to the same URL.
     */
    @GET("/restful/lte/apn/0")
    Flowable<ProfileIndexItem> getAPNProfileIndexStr(@Header("cookie") String cookie, @Query("AuthID") String authID);

    /**
     * Retrofit URL-encodes profile_index before placing it in the path, so a value such as "1/2"
     * stays one segment, and a null value makes Retrofit throw instead of sending anything.
     */
    @GET("/restful/lte/profile/{profile_index}")
    Flowable<LteProfileItem> getLteProfileStr(@Header("cookie") String cookie, @Path("profile_index") String profile_index, @Query("AuthID") String authID);

    @GET("/restful/lte/led_signal_mode")
    Flowable<LedStatusItem> getLedStatus(@Header("cookie") String cookie, @Query("AuthID") String authID);

    /**
     * The setters for led_signal_mode, wifiap/basic, wifi_secu_wpa and secu_mode PUT to the same
     * path their getter reads, and their replies are parsed only as the generic BaseModelItem.
     */
    @PUT("/restful/lte/led_signal_mode")
    Flowable<BaseModelItem> setLedStatus(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @GET("/restful/wifiap/basic")
    Flowable<WifiSsidItem> getWifiInfo(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @PUT("/restful/wifiap/basic")
    Flowable<BaseModelItem> setWifiSsid(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @GET("/restful/wifiap/wifi_secu_wpa")
    Flowable<WifiPwdItem> getWifiPwd(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @PUT("/restful/wifiap/wifi_secu_wpa")
    Flowable<BaseModelItem> setWifiPwd(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @GET("/restful/wifiap/secu_mode")
    Flowable<WifiSecItem> getWifiSec(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @PUT("/restful/wifiap/secu_mode")
    Flowable<BaseModelItem> setWifiSec(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @GET("/restful/clientlist/list")
    Flowable<BaseModelObjectItem> getClientList(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @GET("/restful/clientlist/list/{idx}")
    Flowable<BaseModelObjectItem> getClientThroughputInfo(@Header("cookie") String cookie, @Path("idx") String idx, @Query("AuthID") String authID);

    /**
     * The _v01 list and the plain access_control_list are separate resources sharing a reply bean;
     * addBlocked, modifyBlocked and deleteBlocked act only on the plain one, with modify and
     * delete addressing an entry by index.
     */
    @GET("/restful/firewall/access_control_list_v01")
    Flowable<BaseModelObjectItem> getAccessControlList(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @GET("/restful/firewall/access_control_list")
    Flowable<BaseModelObjectItem> getBlockedList(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @POST("/restful/firewall/access_control_list")
    Flowable<BaseModelItem> addBlocked(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @PUT("/restful/firewall/access_control_list/{index}")
    Flowable<BaseModelItem> modifyBlocked(@Header("cookie") String cookie, @Path("index") String index, @Query("AuthID") String authID, @Body RequestBody info);

    /**
     * DELETE carries no body; the entry is chosen solely by the URL-encoded index in the last path
     * segment.
     */
    @DELETE("/restful/firewall/access_control_list/{index}")
    Flowable<BaseModelItem> deleteBlocked(@Header("cookie") String cookie, @Path("index") String index, @Query("AuthID") String authID);

    /**
     * Turning the list on or off goes to a separate access_control_enable resource, and its reply
     * parses as BaseModelObjectItem rather than the BaseModelItem the other list writes use.
     */
    @PUT("/restful/firewall/access_control_enable")
    Flowable<BaseModelObjectItem> enableBlocked(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @GET("/restful/wifiap/bandsteering")
    Flowable<BandSteeringItem> getBandSteering(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @PUT("/restful/wifiap/bandsteering")
    Flowable<BaseModelItem> setBandSteering(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @POST("/restful/lte/apn/0")
    Flowable<PutESimApnSettingSimInfoItem> setAPNProfileInfo(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @PUT("/restful/apn/askey_apn_info_active")
    Flowable<AskeyApnInfoActiveItem> putAskeyAPNInfoActive(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @GET("/restful/lte/remember_sim_pin_status")
    Flowable<GetRememberPinItem> getRememberSimPin(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @PUT("/restful/lte/remember_sim_pin_status")
    Flowable<SetRememberPinItem> setRememberSimPin(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @GET("/restful/lan/dhcp")
    Flowable<DHCPPoolItem> getDHCPInfo(@Header("cookie") String cookie);

    @GET("/restful/wifiap/AssociatedDeviceInfo")
    Flowable<ClientNumItem> getClientNum(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @GET("/restful/lte/profile_index")
    Flowable<ESimProfileIndexInfo> getESimProfileIndexStr(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @GET("/restful/lte/slot_eid")
    Flowable<EidItem> getSlotEidStr(@Header("cookie") String cookie, @Query("AuthID") String authID);

    /**
     * This PUT has no body parameter, so Retrofit sends an empty request body, since PUT requires
     * one.
     */
    @PUT("/restful/euicc/has_notification")
    Flowable<QueryNotificationItem> queryNotification(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @GET("/restful/lte/auto")
    Flowable<ESimApnSettingsSimInfoItem> getESimAPNSettingSimInfoStr(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @GET("/restful/lte/profile")
    Flowable<BaseModelObjectItem> getESimAPNSettingProfileInfoStr(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @GET("/restful/euicc/profile_info")
    Flowable<BaseModelObjectItem> getESimProfileStr(@Header("cookie") String cookie, @Query("AuthID") String authID);

    /**
     * The reply is taken as a plain String rather than a bean, so the Retrofit instance needs a
     * converter able to produce a String from the response body.
     */
    @PUT("/restful/euicc/ex_dl_profile")
    Flowable<String> downloadingESim(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody body);

    /**
     * enableESimProfile, removeESimProfile and disEnableESimProfile are identical PUTs to
     * profile_op with the same reply bean, so the operation performed depends only on what the
     * caller puts in the body.
     */
    @PUT("/restful/euicc/profile_op")
    Flowable<LteStatusItem> enableESimProfile(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @PUT("/restful/euicc/profile_op")
    Flowable<LteStatusItem> removeESimProfile(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @PUT("/restful/euicc/profile_op")
    Flowable<LteStatusItem> disEnableESimProfile(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    /**
     * Both GETs on /restful/lte/apn fetch the same URL and differ only in the bean the reply is
     * parsed into, letting each call site read the fields it needs.
     */
    @GET("/restful/lte/apn")
    Flowable<ESimApnSettingProfileListInfoItem> getAPNSettingProfileInfoStr(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @GET("/restful/lte/apn")
    Flowable<ApnSettingsItem> getAPNSettingSimInfoStr(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @PUT("/restful/lte/profile")
    Flowable<BaseModelItem> putLteProfile(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    /**
     * This PUT targets the whole /restful/lte/apn resource, while setAPNProfileInfo POSTs to its
     * index 0 entry.
     */
    @PUT("/restful/lte/apn")
    Flowable<SetApnItem> setAPNStr(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @PUT("/restful/wifiap/easymesh_cfg")
    Flowable<BaseModelItem> setEasyMeshConfig(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @PUT("/restful/lte/auto")
    Flowable<PutESimApnSettingSimInfoItem> putESimAPNSettingSimInfoStr(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    /**
     * This PUT targets entry 1 through a fixed path, while the next method POSTs to the collection
     * path itself; both replies parse as SetApnItem.
     */
    @PUT("/restful/apn/askey_apn_info/1")
    Flowable<SetApnItem> setAskeyApnInfoMore(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @POST("/restful/apn/askey_apn_info")
    Flowable<SetApnItem> setAskeyApnInfoSingle(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    /**
     * POSTs a profile under the given index in the path, whereas setESimApnInfoIndex PUTs to
     * profile_index, the resource getESimProfileIndexStr reads.
     */
    @POST("/restful/lte/profile/{idx}")
    Flowable<PutESimApnSettingSimInfoItem> setESimAskeyApnInfo(@Header("cookie") String cookie, @Path("idx") String index, @Query("AuthID") String authID, @Body RequestBody info);

    @PUT("/restful/lte/profile_index")
    Flowable<ESimProfileSetIndex> setESimApnInfoIndex(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @GET("/restful/wifiap/easymesh_topology")
    Flowable<BaseModelObjectItem> getEasyMeshTopology(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @GET("/restful/wifiap/easymesh_cfg")
    Flowable<GetEasyMeshConfigItem> getEasyMeshConfig(@Header("cookie") String cookie, @Query("AuthID") String authID);

    /**
     * The alias is written by this PUT and read back by getDeviceAlias from the same
     * easymesh_alias path, though the read reply parses as BaseModelObjectItem.
     */
    @PUT("/restful/wifiap/easymesh_alias")
    Flowable<SetDeviceAlisItem> setDeviceAlias(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    /**
     * The _5g and _2g AssociatedDeviceInfo result lists come from two endpoints with the same
     * reply bean, while getClientNum reads the AssociatedDeviceInfo path with no suffix.
     */
    @GET("/restful/wifiap/AssociatedDeviceInfo_Result_5g")
    Flowable<BaseModelObjectItem> getFRssiList(@Header("cookie") String cookie, @Query("AuthID") String authID);

    /**
     * The add is started by a PUT to wps_pbc_all; its status is a separate GET, addNodeStatus, on
     * easymesh_addnode_status.
     */
    @PUT("/restful/wifiap/wps_pbc_all")
    Flowable<BaseModelItem> doAddNode(@Header("cookie") String cookie, @Query("AuthID") String authID, @Body RequestBody info);

    @GET("/restful/wifiap/easymesh_alias")
    Flowable<BaseModelObjectItem> getDeviceAlias(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @GET("/restful/wifiap/easymesh_addnode_status")
    Flowable<AddNodeStatusItem> addNodeStatus(@Header("cookie") String cookie, @Query("AuthID") String authID);

    @GET("/restful/wifiap/AssociatedDeviceInfo_Result_2g")
    Flowable<BaseModelObjectItem> getTRssiList(@Header("cookie") String cookie, @Query("AuthID") String authID);

    /**
     * Same GET path as getFwInfo, but this call also sends AuthID and parses the reply as
     * JudgeTokenItem.
     */
    @GET("/restful/fwup/fw_version")
    Flowable<JudgeTokenItem> judgeToken(@Header("cookie") String cookie, @Query("AuthID") String authID);

    /**
     * Third POST to /auth.fcgi, and like login it sends no cookie or AuthID.
     */
    @POST("/auth.fcgi")
    Flowable<JudgeNetworkItem> judgeNetWork(@Body RequestBody info);
}
