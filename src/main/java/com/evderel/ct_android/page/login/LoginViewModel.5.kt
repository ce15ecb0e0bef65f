package com.evderel.ct_android.page.login

import com.evderel.ct_android.bean.ApnSettingsItem
import com.evderel.ct_android.bean.AskeyApnInfo
import com.evderel.ct_android.bean.AskeyApnInfoActiveItem
import com.evderel.ct_android.bean.BaseModelObjectItem
import com.evderel.ct_android.bean.ESimApnSettingProfileInfoItem
import com.evderel.ct_android.bean.ESimApnSettingProfileListInfoItem
import com.evderel.ct_android.bean.ESimApnSettingsSimInfoItem
import com.evderel.ct_android.bean.ESimProfileIndexInfo
import com.evderel.ct_android.bean.Ipv4Item
import com.evderel.ct_android.bean.Ipv6Item
import com.evderel.ct_android.bean.LteProfileItem
import com.evderel.ct_android.bean.ProfileIndexItem
import com.evderel.ct_android.bean.PutESimApnSettingSimInfoItem
import com.evderel.ct_android.http.ApiService
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.projectstructureutils.base.http.ToJsonFactory
import com.nx.kv.projectstructureutils.base.net.ApiSubscriber
import com.nx.kv.projectstructureutils.base.net.NetError
import com.nx.kv.projectstructureutils.base.net.RetrofitManager
import com.nx.kv.projectstructureutils.base.net.XApi
import com.nx.kv.projectstructureutils.base.viewmodel.BaseViewModel

/**
 * Each method sends one request with the session values below and publishes the result to one
 * LiveData. Failures open an error dialog and leave the LiveData untouched.
 */
class LoginViewModel : BaseViewModel() {
    /**
     * Sent with every request. The class has no setter, so it starts out null.
     */
    private var authId: String? = null
    private var cookie: String? = null

    fun getIPv4InfoStr() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getIPv4InfoStr(
                cookie, authId
            ).compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<Ipv4Item>() {
                override fun onFail(error: NetError) {
                    // Loading is hidden only in onSuccess. On failure the dialog is shown and
                    // hideLoading is not called. v may be null, for example with no view attached,
                    // and then nothing is shown.
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: Ipv4Item) {
                    v?.hideLoading()
                    // LiveData.value may only be set on the main thread, so these assignments rely
                    // on the scheduler step delivering results there.
                    ipv4ItemLiveData.value = model
                }
            })
    }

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
     * profile_index is nullable and is passed through unchecked.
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
        val jsonObjectParam: MutableMap<String, String> = HashMap()
        // The index is fixed at "0" and the flag at "1", both sent as strings.
        // setATMAPNProfileInfo uses the same endpoint with a caller-chosen index.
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
                    // Shared with putESimAPNSettingSimInfoStr, so observers of this LiveData
                    // cannot tell which call produced a value.
                    putESimApnSettingSimInfoLiveData.value = model
                }
            })

    }

    fun setATMAPNProfileInfo(profile_index: String) {
        val jsonObjectParam: MutableMap<String, String> = HashMap()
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
                    // This uses its own LiveData, which keeps ATM results apart from
                    // setAPNProfileInfo even though the endpoint is the same.
                    putATMESimApnSettingSimInfoLiveData.value = model
                }
            })

    }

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
        val jsonObjectParam: MutableMap<String, String?> = HashMap()
        // Either value may be null. It is put into the map as is.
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

                override fun onSuccess(model: BaseModelObjectItem) {
                    v?.hideLoading()

                    // The response is either a profile list or a single profile; tell them apart by the JSON shape
                    val json = GsonUtils.toJson(model)
                    // The list check must come first, because the single-profile pattern is also a
                    // prefix of the list pattern. Matching relies on compact JSON with "data" as
                    // the first field of Result. An empty list such as "Result":{"data":[]} does
                    // not match this pattern and falls into the single-profile branch.
                    if (json.contains("\"Result\":{\"data\":[{")) {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(model),
                            ESimApnSettingProfileListInfoItem::class.java
                        )
                        // data comes from a second serialization of model, not from json.
                        LogUtils.i("Data.Status:" + data.getStatus())
                        eSimApnSettingProfileListInfoLiveData.value = data
                    } else if (json.contains("\"Result\":{")) {
                        val data = GsonUtils.fromJson(
                            GsonUtils.toJson(model),
                            ESimApnSettingProfileInfoItem::class.java
                        )
                        LogUtils.i("Data.Status:" + data.getStatus())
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
        val jsonObjectParam: MutableMap<String, Int> = HashMap()
        // idx is an Int, so it is serialized as the number 1, not the string "1". It is always 1
        // here.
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

    fun setESimAskeyApnInfo(
        idx: String,
        profile_name: String,
        apn_name: String,
        apn_user: String,
        apn_password: String,
        apn_auth_method: String,
        type: String
    ) {
        // idx is passed as its own call argument and is not part of this JSON body.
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
                    // The request here is identical to setMTMESimAskeyApnInfo. The two methods
                    // differ only in which LiveData receives the result.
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
        // The same body and endpoint as setESimAskeyApnInfo, reported through
        // putMTMESimAskeyApnInfoLiveData instead.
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
}
