/*
 * Operations a device API client offers: switches for debugging and encryption, a language query,
 * login and logout, status, network, APN and SIM PIN requests. Each request takes a
 * RequestCallback for its result.
 */
package tw.com.evderel.odu5gmobileapi.api.rtl0307;

import crop.computer.askey.androidlib.http.request.RequestCallback;

public interface rtl0307MobileAPI {

    void enableApiDebugMode(boolean b);

    /**
     * The login and API switches each take their own key, matching the separate key pairs in
     * Rtl0307EncryptionSetting.
     */
    void setEncrytionEnabledLogin(boolean b, String key);
    void setEncrytionEnabledAPI(boolean b, String key);

    void getMyLanguage(RequestCallback requestCallback);

    // mobileAPI
    void login(String user, String password, RequestCallback requestCallback);
    void logout(RequestCallback requestCallback);
    void getV4InternetInfo(RequestCallback requestCallback);
    void getV6InternetInfo(RequestCallback requestCallback);
    void getDeviceInfo(RequestCallback requestCallback);
    void checkCpe(RequestCallback requestCallback);
    void getStatusInfo(RequestCallback requestCallback);
    void getThroughput(RequestCallback requestCallback);
    void getApn(RequestCallback requestCallback);
    void getPinCodeTimes(RequestCallback requestCallback);
    void putApn(String apnName, String apn, String apnUsername, String apnPassword, String apnAuth, String apnProtocol, RequestCallback requestCallback);
    void putSimPinLock(String puk, String newPin, RequestCallback requestCallback);
    void putSimUnlockPin(String puk, RequestCallback requestCallback);
    void putSimUnlockPuk(String puk, String newPin, RequestCallback requestCallback);

    /**
     * Supplies the session identifier that Rtl6300MobileAPIImp sends with each call after login.
     */
    void setAuthID(String x);

}
