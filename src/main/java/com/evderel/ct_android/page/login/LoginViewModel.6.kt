package com.evderel.ct_android.page.login

import com.evderel.ct_android.bean.BaseModelItem
import com.evderel.ct_android.bean.BaseModelObjectItem
import com.evderel.ct_android.bean.DHCPPoolItem
import com.evderel.ct_android.bean.DeviceInfoItem
import com.evderel.ct_android.bean.EidItem
import com.evderel.ct_android.bean.FactoryResetItem
import com.evderel.ct_android.bean.FwInfoItem
import com.evderel.ct_android.bean.GetRememberPinItem
import com.evderel.ct_android.bean.LanConfigItem
import com.evderel.ct_android.bean.LanDnsItem
import com.evderel.ct_android.bean.LogoutItem
import com.evderel.ct_android.bean.LteStatusItem
import com.evderel.ct_android.bean.MacInfoItem
import com.evderel.ct_android.bean.MacInfoListItem
import com.evderel.ct_android.bean.QueryNotificationItem
import com.evderel.ct_android.bean.SetRememberPinItem
import com.evderel.ct_android.bean.ThroughputInfoItem
import com.evderel.ct_android.http.ApiService
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.projectstructureutils.base.http.ToJsonFactory
import com.nx.kv.projectstructureutils.base.net.ApiSubscriber
import com.nx.kv.projectstructureutils.base.net.NetError
import com.nx.kv.projectstructureutils.base.net.RetrofitManager
import com.nx.kv.projectstructureutils.base.net.XApi
import com.nx.kv.projectstructureutils.base.viewmodel.BaseViewModel

/*
 * Sends requests to the device API and publishes the results to live data.
 */
class LoginViewModel: BaseViewModel() {

    /**
     * Sent with almost every request. The LAN config, LAN DNS, DHCP and firmware calls send only
     * this value, without authId.
     */
    private var cookie: String? = null
    /**
     * Sent as a separate argument on most calls. The logout call also puts it inside the JSON
     * body.
     */
    private var authId: String? = null

    /**
     * Sends the six profile fields as one JSON object. hashMapOf gives no key order, so the body
     * must not depend on field order.
     */
    fun putLteProfile(
        profile_name: String,
        apn_name: String,
        apn_user: String,
        apn_password: String,
        apn_auth_method: String,
        type: String
    ) {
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

                // On failure no live data is set, so observers keep the last value they saw.
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                // LiveData.value may only be set on the main thread, so the scheduler transformer
                // must deliver callbacks there. The same holds for every other onSuccess in this
                // class.
                override fun onSuccess(model: BaseModelItem) {
                    v?.hideLoading()
                    putLteProfileItemLiveData.value = model
                }
            })
    }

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
     * Unlike the profile, throughput and eSIM calls, success here does not call hideLoading.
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
     * Sends only the cookie. authId is not passed.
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
                    LanConfigItemLiveData.value = model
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
                    LanDnsItemLiveData.value = model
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
                    FwInfoItemLiveData.value = model
                }
            })
    }

    /**
     * The response is parsed twice. First it arrives as a generic object. Then it is turned back
     * into JSON and read again as either a list type or a single-entry type.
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
                    // The string checks below compare raw text. They only match when this JSON has
                    // no whitespace around ':' and '{'.
                    var data = GsonUtils.toJson(model)
                    // The result holds either a list of entries or a single entry
                    if (data.contains("\"Result\":{\"data\":[{")) {
                        // This check must run before the single-entry check. The text
                        // "\"Result\":{" also appears inside every list response, so swapping the
                        // order would send lists to MacInfoItem.
                        var macInfoListItem = GsonUtils.fromJson(
                            data, MacInfoListItem::class.java
                        )
                        LogUtils.i("Data.Status:${macInfoListItem.status}")
                        MacInfoListItemLiveData.value = macInfoListItem
                    } else if (data.contains("\"Result\":{")) {
                        // This branch also catches a list with no entries. For example,
                        // "Result":{"data":[]} fails the "[{" test and is read as a MacInfoItem.
                        // If "Result":{ is absent altogether, neither live data is updated.
                        var macInfoItem = GsonUtils.fromJson(data, MacInfoItem::class.java)
                        LogUtils.i("Data.Status:${macInfoItem.status}")
                        MacInfoItemLiveData.value = macInfoItem
                    }

                }
            })
    }

    /**
     * Reads the device's remember-PIN setting. Loading is not hidden on success.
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
                    GetRememberPinItemLiveData.value = model
                }
            })
    }

    /**
     * enable is passed through as a string. This method does not check or convert it.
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
     * authId is sent twice: as the request argument and as "AuthID" in the body. Both come from
     * the same field, so they always match.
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
                    LogoutItemLiveData.value = model
                }
            })
    }

    /**
     * option is forwarded unchanged in the JSON body. Success hides loading before publishing.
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
                    FactoryResetItemLiveData.value = model
                }
            })
    }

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
     * Remove, disable and enable all publish to lteStatusItemLiveData. An observer cannot tell
     * from the value alone which of the three produced it.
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
     * Same request shape as removeESimProfile: op and op_arg go in the body. Only the ApiService
     * endpoint differs.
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
     * Same request shape as the other two eSIM calls. Failure is handled differently, as noted
     * below.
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

                // This is the only failure handler here that shows no error dialog. It only hides
                // loading, and lteStatusItemLiveData stays unchanged.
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
     * Success hides loading and then publishes the EID item.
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

}
