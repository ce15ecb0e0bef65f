package crop.computer.askey.androidlib.http.request;

import crop.computer.askey.androidlib.http.response.Response;

/**
 * Told how one request ended, on the main thread. url is the address the request went to, query
 * included.
 */
public interface RequestCallback {

    /**
     * The device answered with a 2xx status; result is the reply body as text.
     */
    void onSuccess(String url, Response response, String result);

    /**
     * statusCode is the HTTP status, or Response.ERROR_TYPE_NO_RESPONSE when no reply came back.
     */
    void onFail(String url, Response response, int statusCode, String errorMessage);
}
