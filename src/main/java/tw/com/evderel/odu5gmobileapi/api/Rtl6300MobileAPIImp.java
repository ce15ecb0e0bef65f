/*
 * Client for a device's HTTP API, built on BaseRemoteService. Each request method builds a JSON
 * Content-Type header, an AuthID query attribute or a JSON body (or both), and passes them with an
 * operation key such as "GET-APN" and the caller's callback to the inherited invoke. The inject
 * hooks supply an executor-based request manager and URLs read from a named XML file. authID and
 * the session token are plain instance state that callers set through setAuthID and
 * cacheSessionToken; login does not store either one. One instance per process is created lazily
 * with double-checked locking.
 */
package tw.com.evderel.odu5gmobileapi.api;

import android.content.Context;

import crop.computer.askey.androidlib.http.remoteservice.BaseRemoteService;
import crop.computer.askey.androidlib.http.request.ExecutorRequestManager;
import crop.computer.askey.androidlib.http.request.HeaderField;
import crop.computer.askey.androidlib.http.request.QueryAttribute;
import crop.computer.askey.androidlib.http.request.RequestCallback;
import crop.computer.askey.androidlib.http.request.RequestManager;
import crop.computer.askey.androidlib.http.url.URLConfigManager;
import crop.computer.askey.androidlib.http.url.XmlV2URLConfigManager;
import crop.computer.askey.androidlib.util.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import tw.com.evderel.odu5gmobileapi.api.rtl0307.rtl0307MobileAPI;
import tw.com.evderel.odu5gmobileapi.bean.rtl6300.CheckCpeRequest;
import tw.com.evderel.odu5gmobileapi.bean.rtl6300.LoginRequest;
import tw.com.evderel.odu5gmobileapi.bean.rtl6300.LogoutRequest;
import tw.com.evderel.odu5gmobileapi.bean.rtl6300.PutLteApnRequest;
import tw.com.evderel.odu5gmobileapi.bean.rtl6300.PutSimPinLockRequest;
import tw.com.evderel.odu5gmobileapi.bean.rtl6300.PutSimUnlockPinRequest;
import tw.com.evderel.odu5gmobileapi.bean.rtl6300.PutSimUnlockPukRequest;

public class Rtl6300MobileAPIImp extends BaseRemoteService implements rtl0307MobileAPI {

    /**
     * volatile makes the double-checked locking in getInstance work, so other threads never see a
     * half-built instance.
     */
    private static volatile Rtl6300MobileAPIImp INSTANCE = null;
    /**
     * Held for the life of the singleton and used to load the URL configuration.
     */
    private Context context;
    private String user;
    /**
     * Substituted for {SESSION_TOKEN} in request URLs; it stays null until cacheSessionToken is
     * called.
     */
    private String cacheSessionToken;
    /**
     * Sent as the AuthID query attribute or inside the request body; it stays null until setAuthID
     * is called.
     */
    private String authID;

    public String getAuthID() {
        return authID;
    }

    @Override
    public void setAuthID(String authID) {
        this.authID = authID;
    }


    /**
     * Returns null if getInstance has not run yet.
     */
    public static Rtl6300MobileAPIImp getINSTANCE() {
        return INSTANCE;
    }

    /**
     * Only the Context from the first call is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static Rtl6300MobileAPIImp getInstance(Context context){
        if(INSTANCE == null){
            synchronized (Rtl6300MobileAPIImp.class){
                // The second check under the lock stops two threads that both passed the first
                // check from building two instances.
                if(INSTANCE == null)
                    INSTANCE = new Rtl6300MobileAPIImp(context);
            }
        }
        return INSTANCE;
    }

    private Rtl6300MobileAPIImp(Context context){
        this.context=context;
    }



    public void cacheSessionToken(String cacheSessionToken){
        this.cacheSessionToken = cacheSessionToken;
    }

    @Override
    protected RequestManager injectRequestManager() {
        return new ExecutorRequestManager();
    }

    @Override
    protected URLConfigManager injectURLConfigManager() {
        // Operation keys passed to invoke are looked up in this file.
        return new XmlV2URLConfigManager(context, "odu5g_mobile_api_url_dev.xml");
    }

    @Override
    protected String interceptURLString(String URLString) {
        // The URL is returned with the placeholder replaced only when it has one and a token is
        // cached. In every other case the method returns null.
        if(URLString.contains("{SESSION_TOKEN}")){
            if(cacheSessionToken != null){
                return URLString.replace("{SESSION_TOKEN}", cacheSessionToken);
            }
        }
        return null;
    }



    @Override
    public void setEncrytionEnabledLogin(boolean bIfEnable,String key) {

    }

    @Override
    public void setEncrytionEnabledAPI(boolean bIfEnable,String key) {

    }

    @Override
    public void getMyLanguage(RequestCallback requestCallback) {

    }

    /**
     * Credentials go in a JSON body tagged "Login", with no AuthID query, because no session
     * exists yet.
     */
    public void login(String username, String password, RequestCallback requestCallback) {
        List<HeaderField> headerFields=new ArrayList<>();
        headerFields.add(new HeaderField("Content-Type", "application/json"));

        LoginRequest loginRequest = new LoginRequest("Login", username, password);
        String JsonContent= JSONParserUtil.toJson(loginRequest);
        invoke("POST-LOGIN", headerFields, null, JsonContent,  requestCallback);
    }

    public void logout(RequestCallback requestCallback) {
        List<HeaderField> headerFields=new ArrayList<>();
        headerFields.add(new HeaderField("Content-Type", "application/json"));

        // Sends the current authID in the body rather than as a query attribute.
        LogoutRequest logoutRequest = new LogoutRequest("Logout", authID);
        String JsonContent= JSONParserUtil.toJson(logoutRequest);
        invoke("POST-LOGOUT", headerFields, null, JsonContent,  requestCallback);
    }

    public void getV4InternetInfo(RequestCallback requestCallback) {
        List<HeaderField> headerFields=new ArrayList<>();
        headerFields.add(new HeaderField("Content-Type", "application/json"));

        // The GET requests have no body; the session is identified only by the AuthID query
        // attribute.
        List<QueryAttribute> queryAttribute=new ArrayList<>();
        queryAttribute.add(new QueryAttribute("AuthID", authID));
        invoke("GET-V4_INTERNET_INFO", headerFields, queryAttribute, null,  requestCallback);
    }

    public void getV6InternetInfo(RequestCallback requestCallback) {
        List<HeaderField> headerFields=new ArrayList<>();
        headerFields.add(new HeaderField("Content-Type", "application/json"));

        List<QueryAttribute> queryAttribute=new ArrayList<>();
        queryAttribute.add(new QueryAttribute("AuthID", authID));
        invoke("GET-V6_INTERNET_INFO", headerFields, queryAttribute, null,  requestCallback);
    }

    public void getDeviceInfo(RequestCallback requestCallback) {
        List<HeaderField> headerFields=new ArrayList<>();
        headerFields.add(new HeaderField("Content-Type", "application/json"));

        List<QueryAttribute> queryAttribute=new ArrayList<>();
        queryAttribute.add(new QueryAttribute("AuthID", authID));
        invoke("GET-DEVICE_INFO", headerFields, queryAttribute, null, requestCallback);
    }

    public void checkCpe(RequestCallback requestCallback) {
        List<HeaderField> headerFields=new ArrayList<>();
        headerFields.add(new HeaderField("Content-Type", "application/json"));

        // Like logout, the authID travels in the JSON body tagged "Check" and not in the query.
        CheckCpeRequest checkCpeRequest = new CheckCpeRequest("Check", authID);
        String JsonContent= JSONParserUtil.toJson(checkCpeRequest);
        invoke("POST-CHECK", headerFields, null, JsonContent,  requestCallback);
    }

    public void getStatusInfo(RequestCallback requestCallback) {
        List<HeaderField> headerFields=new ArrayList<>();
        headerFields.add(new HeaderField("Content-Type", "application/json"));

        List<QueryAttribute> queryAttribute=new ArrayList<>();
        queryAttribute.add(new QueryAttribute("AuthID", authID));
        invoke("GET-STATUS_INFO", headerFields, queryAttribute, null,  requestCallback);
    }

    public void getThroughput(RequestCallback requestCallback) {
        List<HeaderField> headerFields=new ArrayList<>();
        headerFields.add(new HeaderField("Content-Type", "application/json"));

        List<QueryAttribute> queryAttribute=new ArrayList<>();
        queryAttribute.add(new QueryAttribute("AuthID", authID));
        invoke("GET-THROUGHPUT", headerFields, queryAttribute, null,  requestCallback);
    }

    public void getApn(RequestCallback requestCallback) {
        List<HeaderField> headerFields=new ArrayList<>();
        headerFields.add(new HeaderField("Content-Type", "application/json"));

        List<QueryAttribute> queryAttribute=new ArrayList<>();
        queryAttribute.add(new QueryAttribute("AuthID", authID));
        invoke("GET-APN", headerFields, queryAttribute, null, requestCallback);
    }

    public void getPinCodeTimes(RequestCallback requestCallback) {
        List<HeaderField> headerFields=new ArrayList<>();
        headerFields.add(new HeaderField("Content-Type", "application/json"));

        List<QueryAttribute> queryAttribute=new ArrayList<>();
        queryAttribute.add(new QueryAttribute("AuthID", authID));
        invoke("GET-SIM_PIN_LEFT", headerFields, queryAttribute, null, requestCallback);
    }

    /**
     * PUT requests carry both the AuthID query and a JSON body.
     */
    public void putSimPinLock(String pin, String newPin, RequestCallback requestCallback){
        List<HeaderField> headerFields=new ArrayList<>();
        headerFields.add(new HeaderField("Content-Type", "application/json"));

        // The request object takes the new PIN first and the current PIN second, the reverse of
        // this method's parameter order.
        PutSimPinLockRequest setPinCodeRequest = new PutSimPinLockRequest(newPin,pin);
        List<QueryAttribute> queryAttribute=new ArrayList<>();
        queryAttribute.add(new QueryAttribute("AuthID", authID));
        String JsonContent=JSONParserUtil.toJson(setPinCodeRequest);

        invoke("PUT-SIM_PIN_LOCK", headerFields, queryAttribute, JsonContent, requestCallback);
    }

    public void putSimUnlockPin(String puk, RequestCallback requestCallback){
        List<HeaderField> headerFields=new ArrayList<>();
        headerFields.add(new HeaderField("Content-Type", "application/json"));

        // The single code given is the only field in the body.
        PutSimUnlockPinRequest request = new PutSimUnlockPinRequest(puk);
        List<QueryAttribute> queryAttribute=new ArrayList<>();
        queryAttribute.add(new QueryAttribute("AuthID", authID));
        String JsonContent=JSONParserUtil.toJson(request);

        invoke("PUT-SIM_UNLOCK_PIN", headerFields, queryAttribute, JsonContent,  requestCallback);
    }

    public void putSimUnlockPuk(String puk, String newPin, RequestCallback requestCallback){
        List<HeaderField> headerFields=new ArrayList<>();
        headerFields.add(new HeaderField("Content-Type", "application/json"));

        // As in putSimPinLock, the new PIN is passed before the PUK.
        PutSimUnlockPukRequest request = new PutSimUnlockPukRequest(newPin, puk);
        List<QueryAttribute> queryAttribute=new ArrayList<>();
        queryAttribute.add(new QueryAttribute("AuthID", authID));
        String JsonContent=JSONParserUtil.toJson(request);

        invoke("PUT-SIM_UNLOCK_PUK", headerFields, queryAttribute, JsonContent,  requestCallback);
    }

    public void putApn(String apnName, String apn, String apnUsername, String apnPassword, String apnAuth, String apnProtocol, RequestCallback requestCallback) {
        List<HeaderField> headerFields=new ArrayList<>();
        headerFields.add(new HeaderField("Content-Type", "application/json"));

        // All six APN fields are passed through as given and serialized into the body.
        PutLteApnRequest setAPNRequest = new PutLteApnRequest(apnName, apn, apnUsername, apnPassword, apnAuth, apnProtocol);
        List<QueryAttribute> queryAttribute=new ArrayList<>();
        queryAttribute.add(new QueryAttribute("AuthID", authID));
        String JsonContent=JSONParserUtil.toJson(setAPNRequest);

        invoke("PUT-APN", headerFields, queryAttribute, JsonContent, requestCallback);
    }

}
