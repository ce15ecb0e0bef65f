package com.evderel.ct_android.page.login

import androidx.lifecycle.MutableLiveData

import com.evderel.ct_android.bean.AddNodeStatusItem
import com.evderel.ct_android.bean.BandSteeringItem
import com.evderel.ct_android.bean.BaseModelItem
import com.evderel.ct_android.bean.BaseModelObjectItem
import com.evderel.ct_android.bean.ESimProfileItem
import com.evderel.ct_android.bean.ESimProfileListItem
import com.evderel.ct_android.bean.ErrorModelItem
import com.evderel.ct_android.bean.GetEasyMeshTopologyItem
import com.evderel.ct_android.bean.JudgeNetworkItem
import com.evderel.ct_android.bean.JudgeTokenItem
import com.evderel.ct_android.bean.LoginItem
import com.evderel.ct_android.bean.LteProfileItem
import com.evderel.ct_android.bean.LteStatusItem
import com.evderel.ct_android.bean.ProfileIndexItem
import com.evderel.ct_android.bean.ProfileInfoErrorItem
import com.evderel.ct_android.bean.SimPinLockItem
import com.evderel.ct_android.bean.UnlockPinItem
import com.evderel.ct_android.bean.UnlockPukItem
import com.evderel.ct_android.http.ApiService
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.projectstructureutils.base.http.ToJsonFactory
import com.nx.kv.projectstructureutils.base.net.ApiSubscriber
import com.nx.kv.projectstructureutils.base.net.NetError
import com.nx.kv.projectstructureutils.base.net.RetrofitManager
import com.nx.kv.projectstructureutils.base.net.XApi
import com.nx.kv.projectstructureutils.base.viewmodel.BaseViewModel

class LoginViewModel : BaseViewModel() {

    val judgeNetworkItemLiveData : MutableLiveData<JudgeNetworkItem> by lazy {
        MutableLiveData<JudgeNetworkItem>()
    }

    val judgeTokenItemLiveData : MutableLiveData<JudgeTokenItem> by lazy {
        MutableLiveData<JudgeTokenItem>()
    }

    val errorModelItemLiveData : MutableLiveData<ErrorModelItem> by lazy {
        MutableLiveData<ErrorModelItem>()
    }

    val errorModelItemNoDialogLiveData : MutableLiveData<ErrorModelItem> by lazy {
        MutableLiveData<ErrorModelItem>()
    }

    val loginItemLiveData : MutableLiveData<LoginItem> by lazy {
        MutableLiveData<LoginItem>()
    }


    val judgeTokenWifiMainItemLiveData : MutableLiveData<JudgeTokenItem> by lazy {
        MutableLiveData<JudgeTokenItem>()
    }

    val wifiMainErrorModelItemLiveData : MutableLiveData<ErrorModelItem> by lazy {
        MutableLiveData<ErrorModelItem>()
    }

    val lteStatusItemLiveData : MutableLiveData<LteStatusItem> by lazy {
        MutableLiveData<LteStatusItem>()
    }

    val unlockPinItemLiveData : MutableLiveData<UnlockPinItem> by lazy {
        MutableLiveData<UnlockPinItem>()
    }

    val unlockPukItemLiveData : MutableLiveData<UnlockPukItem> by lazy {
        MutableLiveData<UnlockPukItem>()
    }

    val simPinLockItemLiveData : MutableLiveData<SimPinLockItem> by lazy {
        MutableLiveData<SimPinLockItem>()
    }

    val eSimProfileItemLiveData : MutableLiveData<ESimProfileItem> by lazy {
        MutableLiveData<ESimProfileItem>()
    }

    val eSimProfileListItemLiveData : MutableLiveData<ESimProfileListItem> by lazy {
        MutableLiveData<ESimProfileListItem>()
    }

    val eSimProfileInfoErrorItem : MutableLiveData<ProfileInfoErrorItem> by lazy {
        MutableLiveData<ProfileInfoErrorItem>()
    }

    /**
     * These are var properties: assigning a new instance leaves observers attached to the old one
     * with no further updates. The lazy vals above cannot be replaced.
     */
    var getEasyMeshTopologyItemLiveData : MutableLiveData<GetEasyMeshTopologyItem> = MutableLiveData()

    var baseModelItemLiveData : MutableLiveData<BaseModelItem> = MutableLiveData()

    var addNodeStatusItemLiveData : MutableLiveData<AddNodeStatusItem> = MutableLiveData()

    var doAddNodeItemLiveData : MutableLiveData<BaseModelItem> = MutableLiveData()

    var bandSteeringItemLiveData : MutableLiveData<BandSteeringItem> = MutableLiveData()

    var profileIndexItemLiveData : MutableLiveData<ProfileIndexItem> = MutableLiveData()

    var lteProfileItemLiveData : MutableLiveData<LteProfileItem> = MutableLiveData()

    var putLteProfileItemLiveData : MutableLiveData<BaseModelItem> = MutableLiveData()



    /**
     * Sent unchanged with every session request below; both may be null, and the server sees
     * whatever they hold at call time.
     */
    private var cookie : String? = null
    private var authId: String? = null

    /*
     * Judge Network API
     *
     */
    fun judgeNetWork(authCmd: String){
        // The map keys are the field names in the request body; renaming them changes what the
        // server receives.
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .judgeNetWork(ToJsonFactory.toJson( hashMapOf("AuthCmd" to authCmd)))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<JudgeNetworkItem>(){
                override fun onFail(error: NetError) {
                    // v is nullable; with no view attached, dialogs and loading changes are
                    // skipped, but LiveData is still updated.
                    v?.hideLoading()
                    // setValue must run on the main thread and throws otherwise, so these
                    // callbacks depend on XApi.getScheduler delivering results there. Every
                    // callback in this class uses setValue or value.
                    errorModelItemLiveData.setValue(ErrorModelItem(error.type, error.message))
                }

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
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .judgeToken(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<JudgeTokenItem>(){
                // Shows the dialog and also posts the error, so an observer of
                // errorModelItemLiveData can run alongside the dialog. Loading is not hidden here.
                override fun onFail(error: NetError) {
                    v?.showErrorDialog(error)
                    errorModelItemLiveData.setValue(ErrorModelItem(error.type, error.message))
                }

                override fun onSuccess(model: JudgeTokenItem) {
                    v?.hideLoading()
                    LogUtils.i(GsonUtils.toJson(model))
                    judgeTokenItemLiveData.setValue(model)
                }

            })
    }

    fun judgeTokenNoDialog(){
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .judgeToken(cookie, authId)
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<JudgeTokenItem>(){
                // Neither shows a dialog nor hides loading; the error only reaches
                // errorModelItemLiveData.
                override fun onFail(error: NetError) {
                    errorModelItemLiveData.setValue(ErrorModelItem(error.type, error.message))
                }

                override fun onSuccess(model: JudgeTokenItem) {
                    v?.hideLoading()
                    LogUtils.i(GsonUtils.toJson(model))
                    judgeTokenItemLiveData.setValue(model)
                }

            })
    }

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

    fun judgeTokenNoErrorDialog(authCmd: String){
        // Despite the name, this sends the network-judge request, not the token check. Success
        // goes to the same LiveData as judgeNetWork, so observers there cannot tell which call
        // produced a value. Only failures use a separate LiveData.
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

                // Unlike the other token checks, loading is not hidden on success. Results and
                // errors go to their own LiveData, so observers of judgeTokenItemLiveData are not
                // triggered.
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
        RetrofitManager.getInstance().getApiService(ApiService::class)
            .getLoginStr( ToJsonFactory.toJson(hashMapOf("AuthCmd" to authCmd, "UserName" to userName, "UserPW" to userPw)))
            .compose(XApi.getScheduler())
            .compose(XApi.getApiTransformer())
            .subscribe(object : ApiSubscriber<LoginItem>(){
                // Failure is reported only through the dialog; no LiveData receives it, so
                // loginItemLiveData observers see successes only.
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

    fun getLteStatusLoadingStr() {
        RetrofitManager.getInstance().getApiService(ApiService::class)
                .getLteStatusStr(cookie, authId)
                .compose(XApi.getScheduler())
                .compose(XApi.getApiTransformer())
                .subscribe(object : ApiSubscriber<LteStatusItem>(){
                    override fun onFail(error: NetError) {
                        v?.showErrorDialog(error)
                    }

                    // Same request and LiveData as getLteStatusStr, but the loading indicator
                    // stays up on success.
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
                        // The model is turned back into JSON text so its shape can be inspected;
                        // the typed items below are parsed again from that same serialized form.
                        val jsonText = GsonUtils.toJson(model)
                        // The response shape decides whether it is a profile list, a single profile or an error
                        if (!jsonText.contains("HttpProxyCmd")) {
                            // This check must stay ahead of the single-profile one, because a list
                            // such as {"Result":{"data":[{...}]}} also contains "Result":{ and
                            // would otherwise be parsed as one profile. The match relies on Gson's
                            // compact output, which has no spaces after colons.
                            if (jsonText.contains("\"Result\":{\"data\":[{")) {
                                eSimProfileListItemLiveData.value = GsonUtils.fromJson(GsonUtils.toJson(model), ESimProfileListItem::class.java)
                            } else if(jsonText.contains("\"Result\":{")) {
                                eSimProfileItemLiveData.value = GsonUtils.fromJson(GsonUtils.toJson(model), ESimProfileItem::class.java)
                            } else {
                                // Anything without a "Result" object, including an empty or
                                // unexpected body, is treated as a profile error.
                                eSimProfileInfoErrorItem.value = GsonUtils.fromJson(GsonUtils.toJson(model), ProfileInfoErrorItem::class.java)
                            }
                        }
                    }

                })
    }

    /**
     * PUT api SIM PIN
     */
    fun putSimPinStatusStr(enable:String, pin_code:String) {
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

}
