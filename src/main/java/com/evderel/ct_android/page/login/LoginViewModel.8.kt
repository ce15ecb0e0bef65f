package com.evderel.ct_android.page.login

import androidx.lifecycle.MutableLiveData
import com.evderel.ct_android.bean.AddNodeStatusItem
import com.evderel.ct_android.bean.BandSteeringItem
import com.evderel.ct_android.bean.BaseModelItem
import com.evderel.ct_android.bean.BaseModelObjectItem
import com.evderel.ct_android.bean.CheckMeshResult
import com.evderel.ct_android.bean.ClientNumItem
import com.evderel.ct_android.bean.ConnectDeviceItem
import com.evderel.ct_android.bean.DeviceRebootItem
import com.evderel.ct_android.bean.ErrorModelItem
import com.evderel.ct_android.bean.GetEasyMeshConfigItem
import com.evderel.ct_android.bean.GetEasyMeshListTopologyItem
import com.evderel.ct_android.bean.GetEasyMeshTopologyItem
import com.evderel.ct_android.bean.RssiItem
import com.evderel.ct_android.bean.RssiListItem
import com.evderel.ct_android.bean.SetDeviceAlisItem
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
 * Each method sends one request with the current cookie and authId and publishes the parsed reply
 * to a LiveData. Most failures open the error dialog instead of publishing anything.
 */
class LoginViewModel : BaseViewModel() {
    /**
     * Read on every call, so values assigned after login apply to all later requests.
     */
    var cookie : String = ""
    var authId : String = ""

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
                    // Assigning LiveData.value is only allowed on the main thread, so success
                    // callbacks must arrive there through the scheduler composed above.
                    clientNumItemLiveData.value = model
                }

            })



    }

    fun getTRssiList() {
        RetrofitManager.instance.getApiService(ApiService::class).getTRssiList(cookie,authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelObjectItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }
                override fun onSuccess(model: BaseModelObjectItem) {
                    v?.hideLoading()
                    // Re-serialized with Gson's compact output, so the substring tests below see
                    // no whitespace. The list test must stay first because a list body also
                    // contains the single-item pattern. The list match needs "data" as the first
                    // key of Result and an object as its first element, so an empty data array
                    // takes the single-item branch. A body with no Result object publishes
                    // nothing.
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
        RetrofitManager.instance.getApiService(ApiService::class).getFRssiList(cookie,authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelObjectItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: BaseModelObjectItem) {
                    v?.hideLoading()
                    // Same branching as getTRssiList, but results go to the fRssi LiveData pair.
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
        // The map keys are the field names of the JSON request body and must match what the device
        // expects.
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

    fun getClientThroughputInfo(idx : String) {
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
                        val connectDeviceItem = GsonUtils.fromJson<ConnectDeviceItem>(item, ConnectDeviceItem::class.java)
                        LogUtils.i("Data.Status:" + connectDeviceItem.status)
                        connectDeviceItemLiveData.value = connectDeviceItem
                    }
                }

            })
    }

    fun getEasyMeshConfig() {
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
        // enable is sent as a string, not a boolean.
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
        RetrofitManager.instance.getApiService(ApiService::class).getEasyMeshTopology(cookie,authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<BaseModelObjectItem>() {
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                }

                override fun onSuccess(model: BaseModelObjectItem) {
                    v?.hideLoading()
                    // Same substring branching as getTRssiList, with a third case. A body without
                    // a Result object, such as a bare status reply, is parsed as BaseModelItem and
                    // published to baseModelItemLiveData.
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
                        val baseModelItem = GsonUtils.fromJson<BaseModelItem>(item, BaseModelItem::class.java)
                        LogUtils.i("Data.Status:" + baseModelItem.status)
                        baseModelItemLiveData.value = baseModelItem
                    }
                }

            })
    }

    fun addNodeStatus() {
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
        // enable is sent as a string, just as in setEasyMeshConfig.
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
    /**
     * All five values are sent as given under these exact keys, including the mixed-case wpa_PSK.
     */
    fun setBandSteering(enable :String,ssid :String,secu_mode :String,wpa_cipher :String,wpa_PSK :String) {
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
                    // Unlike the other calls, a failure here hides loading and publishes the error
                    // type and message to wifiMainErrorModelItemLiveData instead of opening the
                    // dialog.
                    wifiMainErrorModelItemLiveData.value = ErrorModelItem(error.type,error.message)
                }

                override fun onSuccess(model: BaseModelItem) {
                    baseBandSteeringModelItem.value = model
                }

            })
    }
    val checkMeshResultLiveData = MutableLiveData<List<CheckMeshResult>>()
    // Marks only the entry at postion as checked and republishes the same list
    fun resetCheckMesh(postion:Int){
        // Items are changed in place and the same list is assigned back so observers fire.
        // Example: with three entries and postion 1, the result is false, true, false. An
        // out-of-range postion unchecks every entry, and a null list stays null.
        checkMeshResultLiveData.value = checkMeshResultLiveData.value?.apply {
            forEachIndexed { index, checkMeshResult ->
                checkMeshResult.check = index == postion
            }
        }
    }
    fun setCustomMesh(result:String?){
        // Only the last entry's subName changes, and a null result becomes "". The let block
        // discards the item and reassigns the whole list, so observers see the same list again. A
        // null list stays null, and an empty list makes last() throw NoSuchElementException.
        checkMeshResultLiveData.value = checkMeshResultLiveData.value?.last()?.apply {
            subName = result?:""
        }.let {
            checkMeshResultLiveData.value
        }
        LogUtils.i(GsonUtils.toJson(checkMeshResultLiveData.value))
    }

}
