package com.evderel.ct_android.page.login

import com.evderel.ct_android.bean.BaseModelItem
import com.evderel.ct_android.bean.BaseModelObjectItem
import com.evderel.ct_android.bean.BlockedItem
import com.evderel.ct_android.bean.BlockedListItem
import com.evderel.ct_android.bean.ConnectDevicesItem
import com.evderel.ct_android.bean.ConnectDevicesListItem
import com.evderel.ct_android.bean.ErrorModelItem
import com.evderel.ct_android.bean.LedStatusItem
import com.evderel.ct_android.bean.RadioData4GItem
import com.evderel.ct_android.bean.RadioData4GListItem
import com.evderel.ct_android.bean.WifiPwdItem
import com.evderel.ct_android.bean.WifiSecItem
import com.evderel.ct_android.bean.WifiSsidItem
import com.evderel.ct_android.http.ApiService
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.projectstructureutils.base.http.ToJsonFactory
import com.nx.kv.projectstructureutils.base.net.ApiSubscriber
import com.nx.kv.projectstructureutils.base.net.NetError
import com.nx.kv.projectstructureutils.base.net.RetrofitManager
import com.nx.kv.projectstructureutils.base.net.XApi
import com.nx.kv.projectstructureutils.base.structure.IActivityView
import com.nx.kv.projectstructureutils.base.viewmodel.BaseViewModel

// Network requests for the 4G and 5G radio, Wi-Fi, LED status, connected devices
// and blocked devices, each posting its result to the matching live data.
class LoginViewModel : BaseViewModel<IActivityView>() {

    /**
     * Sent with every request in this class. Nothing here checks either one for null before a
     * call.
     */
    private var cookie: String? = null
    /**
     * Passed after cookie, or after the index path value where there is one.
     */
    private var authId: String? = null

    fun get4GInfoStr(){
        // Each onSuccess below sets LiveData.value, which is only allowed on the main thread. Keep
        // the XApi.getScheduler() compose before subscribe so the callbacks run on the thread it
        // delivers on.
        RetrofitManager.getInstance().getApiService(ApiService::class).get4GInfoStr(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelObjectItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: BaseModelObjectItem) {
                    v?.hideLoading()
                    // The response is serialized back to compact Gson JSON so the raw text can
                    // decide which bean type to parse into.
                    val result = GsonUtils.toJson(model)
                    // The response holds either a list of entries or a single entry
                    if (result.contains("\"Result\":{\"data\":[{")){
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
                    // Unlike the 4G call, this posts the raw JSON string rather than a parsed
                    // bean. Observers of radioData5GItemLiveData have to parse it themselves.
                    radioData5GItemLiveData.value = result
                }
            })
    }

    fun getWifiInfo() {
        RetrofitManager.getInstance().getApiService(ApiService::class).getWifiInfo(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<WifiSsidItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: WifiSsidItem) {
                    // No hideLoading call here, unlike the other getters.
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
        // The request body is built from the caller's string as given. Nothing here validates it.
        RetrofitManager.getInstance().getApiService(ApiService::class).setWifiSsid(cookie, authId, ToJsonFactory.toJson(wifiInfoDataJson))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                    // The failure is shown in a dialog and also posted, so a screen observing
                    // errorModelItemNoDialogLiveData can react too. The same happens in putWifiSec
                    // and putWifiPwd.
                    errorModelItemNoDialogLiveData.value = ErrorModelItem(error.type, error.message)

                }
                override fun onSuccess(model: BaseModelItem) {
                    baseWifiInfoModelItem.value= model
                }
            })
    }
    fun putWifiSec(wifiPwdDataJson: String) {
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
        // The body always carries both keys. A caller can only choose mode.
        var ledStatusMap = HashMap<String, String>()
        ledStatusMap["mode"] = mode
        // Fixed value, sent as a string, on every call whatever the mode. Changing the mode also
        // resets off_time to this value.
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
                    // Same parsing as get4GInfoStr: the list pattern is checked first, an empty
                    // data array goes to the single-item branch, and an unmatched response posts
                    // nothing.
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
                    // Same parsing order and edge cases as get4GInfoStr.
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
        // The reply is parsed like getBlockedList and posted to the same two live data. Observers
        // of the blocked list are refreshed by this call as well.
        RetrofitManager.getInstance().getApiService(ApiService::class).enableBlocked(cookie, authId, ToJsonFactory.toJson(blockedStr))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelObjectItem>() {
                override fun onFail(error: NetError) {
                    // The only failure handler that shows no error dialog. It just hides loading
                    // and posts nothing, so the caller gets no failure signal.
                    v?.hideLoading()
                }

                override fun onSuccess(model: BaseModelObjectItem) {
                    v?.hideLoading()
                    val result = GsonUtils.toJson(model)
                    // The list pattern is checked first, for the same reason as in get4GInfoStr.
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
        // Here index sits between cookie and authId, matching the order of the ApiService
        // parameters. Swapping index and authId would still compile, since both are strings.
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
        // On failure nothing is posted to addBlockedItemLiveData. Observers only hear about
        // success.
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
        // Same argument order as modifyBlocked: cookie, index, then authId.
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
}
