/*
 * Builds and sends the device's HTTP requests through the inherited invoke method, from one
 * process-wide instance. Keys and IVs live in static fields of Rtl0307EncryptionSetting; the two
 * setEncrytionEnabled methods write them, and they are read each time a request is encrypted. The
 * authID from setAuthID goes into every request except login and getMyLanguage. Most calls encrypt
 * the text AuthID=<authID> with the API key and send it as the only query attribute, optionally
 * with an encrypted JSON body, and pass the caller's callback to invoke wrapped in
 * DecryptRequestCallback_api. Login and logout instead encrypt their JSON bodies with the login
 * key.
 */
package tw.com.evderel.odu5gmobileapi.api.rtl0307;

import android.content.Context;
import android.util.Log;

import crop.computer.askey.androidlib.http.remoteservice.BaseRemoteService;
import crop.computer.askey.androidlib.http.request.AES_CTR_NoPadding;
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

import tw.com.evderel.odu5gmobileapi.bean.rtl6300.CheckCpeRequest;
import tw.com.evderel.odu5gmobileapi.bean.rtl6300.LoginRequest;
import tw.com.evderel.odu5gmobileapi.bean.rtl6300.LogoutRequest;
import tw.com.evderel.odu5gmobileapi.bean.rtl6300.PutLteApnRequest;
import tw.com.evderel.odu5gmobileapi.bean.rtl6300.PutSimPinLockRequest;
import tw.com.evderel.odu5gmobileapi.bean.rtl6300.PutSimUnlockPinRequest;
import tw.com.evderel.odu5gmobileapi.bean.rtl6300.PutSimUnlockPukRequest;

public class rtl0307MobileAPIImp extends BaseRemoteService implements rtl0307MobileAPI{

    /**
     * interceptURLString substitutes this for {SESSION_TOKEN}; while it is null, that method
     * returns null for such URLs.
     */
    private String cacheSessionToken;
    /**
     * Context from the call to getInstance that created the instance, kept for its lifetime and
     * handed to XmlV2URLConfigManager.
     */
    private Context context;

    private String user;

    /**
     * Session identifier placed in the device requests; it changes only through setAuthID, and
     * while it is null the concatenation in each request yields the text AuthID=null.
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
     * Declared volatile so a thread that reads it outside the lock in getInstance sees a fully
     * constructed object.
     */
    private static volatile rtl0307MobileAPIImp INSTANCE;

    /**
     * Returns the instance without creating it, so it yields null until getInstance has run once.
     */
    public static rtl0307MobileAPIImp getINSTANCE() {
        return INSTANCE;
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one. Only the creating
     * call uses its context argument; later calls ignore theirs.
     */
    public static rtl0307MobileAPIImp getInstance(Context context){
        if (INSTANCE == null){
            synchronized (rtl0307MobileAPIImp.class){
                if (INSTANCE == null){
                    INSTANCE = new rtl0307MobileAPIImp(context);
                }
            }
        }
        return INSTANCE;
    }

    private rtl0307MobileAPIImp(Context context){
        this.context = context;
    }

    @Override
    public void setEncrytionEnabledAPI(boolean isEncryptionModeEnabled, String key) {
        // Key and IV both use the first 16 characters of the given string
        key = key.substring(0,16);
        // A key shorter than 16 characters makes the substring above throw
        // StringIndexOutOfBoundsException, and a null key a NullPointerException, before any
        // setting changes. The fields are static, so every caller shares them.
        Rtl0307EncryptionSetting.ISENCRYPTIONMODEENABLED = isEncryptionModeEnabled;
        Rtl0307EncryptionSetting.API_ENCRYPTION_KEY = key;
        Rtl0307EncryptionSetting.API_ENCRYPTION_IV =  key;
    }

    @Override
    public void setEncrytionEnabledLogin(boolean isEncryptionModeEnabled, String IV) {
        // Writes the same static flag as setEncrytionEnabledAPI, so whichever of the two runs last
        // decides it; the given string becomes both login key and login IV, untrimmed.
        Rtl0307EncryptionSetting.ISENCRYPTIONMODEENABLED = isEncryptionModeEnabled;
        Rtl0307EncryptionSetting.LOGIN_ENCRYPTION_KEY = IV;
        Rtl0307EncryptionSetting.LOGIN_ENCRYPTION_IV = IV;
    }

    @Override
    public void checkCpe(RequestCallback cb) {
        List<HeaderField> headers = new ArrayList<>();
        headers.add(new HeaderField("Content-Type", "application/json"));

        // Unlike the other device requests, the body is plain JSON sent as application/json with
        // no query, and the reply is wrapped in DecryptRequestCallback_login.
        CheckCpeRequest checkCpeRequest = new CheckCpeRequest("Check",authID);

        String body = JSONParserUtil.toJson(checkCpeRequest);
        invoke("POST-CHECK",headers,null,body, new DecryptRequestCallback_login(cb) );
    }

    @Override
    public void getStatusInfo(RequestCallback cb) {
        // Encryption runs before the request is built, so a failure surfaces here as
        // IllegalStateException and nothing is sent.
        String encrytedString = encrypt_api("AuthID=" + authID);

        List<HeaderField> headers = new ArrayList<>();
        headers.add(new HeaderField("Content-Type", "text/plain"));

        List<QueryAttribute> queries = new ArrayList<>();
        // The encrypted AuthID string is the whole query attribute, with null as its second
        // argument.
        queries.add(new QueryAttribute(encrytedString, null));

        invoke("GET-STATUS_INFO",headers,queries,null, new DecryptRequestCallback_api(cb));
    }

    @Override
    public void getThroughput(RequestCallback cb) {
        // Same request as getStatusInfo apart from the key passed to invoke; getApn,
        // getPinCodeTimes and the info getters below follow this pattern too.
        String encrytedString = encrypt_api("AuthID=" + authID);

        List<HeaderField> headers = new ArrayList<>();
        headers.add(new HeaderField("Content-Type", "text/plain"));

        List<QueryAttribute> queries = new ArrayList<>();
        queries.add(new QueryAttribute(encrytedString, null));

        invoke("GET-THROUGHPUT",headers,queries,null, new DecryptRequestCallback_api(cb));
    }

    @Override
    public void getApn(RequestCallback cb) {
        String encrytedString = encrypt_api("AuthID=" + authID);

        List<HeaderField> headers = new ArrayList<>();
        headers.add(new HeaderField("Content-Type", "text/plain"));

        List<QueryAttribute> queries = new ArrayList<>();
        queries.add(new QueryAttribute(encrytedString, null));

        invoke("GET-APN",headers,queries,null, new DecryptRequestCallback_api(cb));
    }

    @Override
    public void getPinCodeTimes(RequestCallback cb) {
        String encrytedString = encrypt_api("AuthID=" + authID);

        List<HeaderField> headers = new ArrayList<>();
        headers.add(new HeaderField("Content-Type", "text/plain"));

        List<QueryAttribute> queries = new ArrayList<>();
        queries.add(new QueryAttribute(encrytedString, null));

        invoke("GET-SIM_PIN_LEFT",headers,queries,null, new DecryptRequestCallback_api(cb));
    }

    @Override
    public void putSimPinLock(String pinCode, String status, RequestCallback cb) {
        String encrytedString = encrypt_api("AuthID=" + authID);

        List<HeaderField> headers = new ArrayList<>();
        headers.add(new HeaderField("Content-Type", "text/plain"));

        // The bean receives (status, pinCode), the reverse of this method's parameter order.
        PutSimPinLockRequest putSimPinLockRequest = new PutSimPinLockRequest(status, pinCode);
        List<QueryAttribute> queries = new ArrayList<>();
        queries.add(new QueryAttribute(encrytedString, null));
        // The body is a second, separate encryption of the bean's JSON with the API key, while the
        // query still carries the encrypted AuthID.
        invoke("PUT-SIM_PIN_LOCK",headers,queries, encrypt_api(JSONParserUtil.toJson(putSimPinLockRequest)),
                new DecryptRequestCallback_api(cb));
    }

    @Override
    public void putSimUnlockPin(String pinCode, RequestCallback cb) {
        String encrytedString = encrypt_api("AuthID=" + authID);

        List<HeaderField> headers = new ArrayList<>();
        headers.add(new HeaderField("Content-Type", "text/plain"));

        PutSimUnlockPinRequest putLteSimUnlockPinRequest = new PutSimUnlockPinRequest(pinCode);
        List<QueryAttribute> queries = new ArrayList<>();
        queries.add(new QueryAttribute(encrytedString, null));
        invoke("PUT-SIM_UNLOCK_PIN",headers,queries, encrypt_api(JSONParserUtil.toJson(putLteSimUnlockPinRequest)), new DecryptRequestCallback_api(cb));

    }

    @Override
    public void putSimUnlockPuk(String puk,String pinCode, RequestCallback cb) {
        String encrytedString = encrypt_api("AuthID=" + authID);

        List<HeaderField> headers = new ArrayList<>();
        headers.add(new HeaderField("Content-Type", "text/plain"));

        // The bean receives (pinCode, puk), the reverse of this method's (puk, pinCode) order.
        PutSimUnlockPukRequest putLteSimUnlockPukRequest = new PutSimUnlockPukRequest(pinCode,puk);
        List<QueryAttribute> queries = new ArrayList<>();
        queries.add(new QueryAttribute(encrytedString, null));
        invoke("PUT-SIM_UNLOCK_PUK",headers,queries, encrypt_api(JSONParserUtil.toJson(putLteSimUnlockPukRequest)), new DecryptRequestCallback_api(cb));

    }

    @Override
    public void putApn(String apnName,String userName,String password,String authType,String ipType,String remark, RequestCallback cb) {
        String encrytedString = encrypt_api("AuthID=" + authID);

        List<HeaderField> headers = new ArrayList<>();
        headers.add(new HeaderField("Content-Type", "text/plain"));

        // All six strings go into the bean unchanged and reach the device only inside the
        // encrypted JSON body.
        PutLteApnRequest request = new PutLteApnRequest(apnName,userName,password,authType,ipType,remark);
        List<QueryAttribute> queries = new ArrayList<>();
        queries.add(new QueryAttribute(encrytedString, null));

        invoke("PUT-APN",headers,queries, encrypt_api(JSONParserUtil.toJson(request)), new DecryptRequestCallback_api(cb));
    }

    @Override
    protected RequestManager injectRequestManager() {
        // Returns a new ExecutorRequestManager on every call; nothing here caches it.
        return new ExecutorRequestManager();
    }

    @Override
    protected URLConfigManager injectURLConfigManager() {
        // Builds the URL configuration from the named XML using the Context kept by the
        // constructor.
        return new XmlV2URLConfigManager(context,"odu5g_mobile_api_url_dev.xml");
    }

    @Override
    protected String interceptURLString(String urlString) {
        // Returns a rewritten URL only when the input contains {SESSION_TOKEN} and a token is
        // cached. Every other case returns null, so a URL without the placeholder yields null, not
        // itself.
        if(urlString.contains("{SESSION_TOKEN}")){
            if(cacheSessionToken != null){
                return urlString.replace("{SESSION_TOKEN}",cacheSessionToken);
            }else{
                return null;
            }
        }
        return null;
    }

    @Override
    public void login(String user, String password, RequestCallback cb) {

        List<HeaderField> headers = new ArrayList<>();
        headers.add(new HeaderField("Content-Type", "text/plain"));

        List<QueryAttribute> queries = new ArrayList<>();
        // The only query attribute is the LOGIN_ENCRYPTION_KEY string itself, unencrypted, unlike
        // the encrypted AuthID query of the API calls.
        queries.add(new QueryAttribute(Rtl0307EncryptionSetting.LOGIN_ENCRYPTION_KEY, null));

        LoginRequest loginRequest = new LoginRequest("Login",user,password);
        // The LoginRequest JSON, password included, is encrypted with the login key before invoke;
        // an encryption failure throws IllegalStateException and no request is sent.
        invoke("POST-LOGIN",headers,queries, encrypt_login(loginRequest), new DecryptRequestCallback_login(cb) );
    }

    @Override
    public void logout(RequestCallback cb) {

        List<HeaderField> headers = new ArrayList<>();
        headers.add(new HeaderField("Content-Type", "text/plain"));

        List<QueryAttribute> queries = new ArrayList<>();
        queries.add(new QueryAttribute(Rtl0307EncryptionSetting.LOGIN_ENCRYPTION_KEY, null));

        LogoutRequest logoutRequest = new LogoutRequest("Logout",authID);

        // Encrypted with the login key like login, yet the reply is wrapped in
        // DecryptRequestCallback_api.
        invoke("POST-LOGOUT",headers,queries, encrypt_login(logoutRequest), new DecryptRequestCallback_api(cb));
    }

    @Override
    public void getV4InternetInfo(RequestCallback cb) {
        String encrytedString = encrypt_api("AuthID=" + authID);

        List<HeaderField> headers = new ArrayList<>();
        headers.add(new HeaderField("Content-Type", "text/plain"));

        List<QueryAttribute> queries = new ArrayList<>();
        queries.add(new QueryAttribute(encrytedString, null));

        invoke("GET-V4_INTERNET_INFO",headers,queries,null, new DecryptRequestCallback_api(cb));
    }

    @Override
    public void getV6InternetInfo(RequestCallback cb) {
        String encrytedString = encrypt_api("AuthID=" + authID);

        List<HeaderField> headers = new ArrayList<>();
        headers.add(new HeaderField("Content-Type", "text/plain"));

        List<QueryAttribute> queries = new ArrayList<>();
        queries.add(new QueryAttribute(encrytedString, null));

        invoke("GET-V6_INTERNET_INFO",headers,queries,null, new DecryptRequestCallback_api(cb));
    }

    @Override
    public void getDeviceInfo(RequestCallback cb) {
        String encrytedString = encrypt_api("AuthID=" + authID);

        List<HeaderField> headers = new ArrayList<>();
        headers.add(new HeaderField("Content-Type", "text/plain"));

        List<QueryAttribute> queries = new ArrayList<>();
        queries.add(new QueryAttribute(encrytedString, null));

        invoke("GET-DEVICE_INFO",headers,queries,null, new DecryptRequestCallback_api(cb));
    }

    @Override
    public void getMyLanguage(RequestCallback cb) {
        // Sends no headers, query or body and passes cb unwrapped, so the reply goes through
        // neither DecryptRequestCallback class.
        invoke("GET-MYLANGUAGE",null, null, null, cb);
    }



    /**
     * Encrypts through AES_CTR_NoPadding.encrypt, passing API_ENCRYPTION_KEY as both the key and
     * the IV argument, then logs the result at info level. Any exception is rethrown as
     * IllegalStateException with the cause kept, so callers fail unchecked before invoke runs.
     */
    private String encrypt_api(String RequestBody){
        String encryptBody = null;
        try{
            encryptBody = AES_CTR_NoPadding.encrypt(RequestBody, Rtl0307EncryptionSetting.API_ENCRYPTION_KEY, Rtl0307EncryptionSetting.API_ENCRYPTION_KEY);
            Log.i("encryptBody",encryptBody);
        }catch (Exception e){
            throw new IllegalStateException("API encryption failed", e);
        }
        return encryptBody;
    }

    /**
     * Serializes the bean to JSON first, then encrypts it with LOGIN_ENCRYPTION_KEY as both key
     * and IV; failures become IllegalStateException as in encrypt_api.
     */
    private String encrypt_login(Object RequestBody){
        String encryptBody = null;
        try{
            encryptBody = AES_CTR_NoPadding.encrypt(JSONParserUtil.toJson(RequestBody), Rtl0307EncryptionSetting.LOGIN_ENCRYPTION_KEY, Rtl0307EncryptionSetting.LOGIN_ENCRYPTION_KEY);
            Log.i("encryptBody",encryptBody);
        }catch (Exception e){
            throw new IllegalStateException("Login encryption failed", e);
        }
        return encryptBody;
    }

}
