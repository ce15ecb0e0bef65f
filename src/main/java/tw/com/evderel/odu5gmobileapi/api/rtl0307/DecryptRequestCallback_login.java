/*
 * Wraps a RequestCallback for login replies and, when encryption mode is on and the login key and
 * IV are non-null, AES-CTR decrypts the body before passing it on; otherwise it forwards the raw
 * body. The success path checks response.hasError() and turns error responses into onFail calls.
 * Settings come from shared static fields read on each call, and the login key pair is kept
 * separate from the one used for other API replies.
 */
package tw.com.evderel.odu5gmobileapi.api.rtl0307;

import crop.computer.askey.androidlib.http.request.AES_CTR_NoPadding;
import crop.computer.askey.androidlib.http.request.RequestCallback;
import crop.computer.askey.androidlib.http.response.Response;

public class DecryptRequestCallback_login implements RequestCallback {

    /**
     * May be null on the success path, in which case nothing is delivered.
     */
    RequestCallback requestCallback;

    public DecryptRequestCallback_login(RequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    @Override
    public void onSuccess(String url, Response response, String result) {
        // The login key and IV start out non-null, so the flag alone switches decryption on unless
        // they are nulled.
        if (Rtl0307EncryptionSetting.ISENCRYPTIONMODEENABLED == true && Rtl0307EncryptionSetting.LOGIN_ENCRYPTION_KEY != null && Rtl0307EncryptionSetting.LOGIN_ENCRYPTION_IV != null) {
            // Set just before the wrapped onSuccess runs, to separate its exceptions from failures
            // while decrypting.
            boolean forwarded = false;
            try {
                if (requestCallback != null) {
                    if (!response.hasError()) {
                        // Decrypts response.getResult(); the result argument goes unused.
                        final String decryptResponseResult = AES_CTR_NoPadding.decrypt(response.getResult(), Rtl0307EncryptionSetting.LOGIN_ENCRYPTION_KEY, Rtl0307EncryptionSetting.LOGIN_ENCRYPTION_IV);
                        forwarded = true;
                        requestCallback.onSuccess(url, response, decryptResponseResult);
                    } else {
                        requestCallback.onFail(url, response,response.getErrorType(),response.getErrorMessage());
                    }
                }
            }   catch (Exception ex) {
                // An exception before the body is forwarded, such as a decryption failure, is
                // reported as code 17 with the token-expired message. One thrown by the wrapped
                // onSuccess is passed on to the caller.
                if (forwarded && ex instanceof RuntimeException) {
                    throw (RuntimeException) ex;
                }
                requestCallback.onFail(url, response, 17, "tw.com.evderel.odu5gmobileapi.errorhandling.token.expired");
            }
        } else {
            if (requestCallback != null) {
                if (!response.hasError()) {
                    // The raw body is taken from the response, not from the parameter.
                    final String result1 = response.getResult();
                    requestCallback.onSuccess(url, response, result1);
                } else {
                    requestCallback.onFail(url, response,response.getErrorType(),response.getErrorMessage());
                }
            }
        }
    }

    @Override
    public void onFail(String url, Response response, int statusCode, String errorMessage) {
        // The incoming status code and message are replaced by the ones stored on the response.
        requestCallback.onFail(url, response,response.getErrorType(),response.getErrorMessage());
    }
}
