package crop.computer.askey.androidlib.http.remoteservice;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import crop.computer.askey.androidlib.http.request.HeaderField;
import crop.computer.askey.androidlib.http.request.QueryAttribute;
import crop.computer.askey.androidlib.http.request.RequestCallback;
import crop.computer.askey.androidlib.http.request.RequestManager;
import crop.computer.askey.androidlib.http.response.Response;
import crop.computer.askey.androidlib.http.url.URLConfigManager;

/**
 * Base of a remote API client. A subclass names each call by an API key; invoke looks the key up
 * in the URL configuration, lets the subclass fill placeholders in the URL, appends the query
 * attributes and hands the request to the request manager. Both managers are asked for once, at
 * the first call.
 */
public abstract class BaseRemoteService {

    private RequestManager requestManager;
    private URLConfigManager urlConfigManager;
    private boolean apiDebugMode;

    protected abstract RequestManager injectRequestManager();

    protected abstract URLConfigManager injectURLConfigManager();

    /**
     * Returns the URL with its placeholders filled, or null to keep it as it is.
     */
    protected String interceptURLString(String urlString) {
        return null;
    }

    /**
     * When on, each request and how it ended are written to the log.
     */
    public void enableApiDebugMode(boolean enable) {
        apiDebugMode = enable;
    }

    /**
     * headerFields and queryAttributes may be null; body is sent only when not null. A query
     * attribute with a null value is sent as its bare name; one with no name is left out. An
     * unknown key is reported to the callback as a fail with Response.ERROR_TYPE_NO_RESPONSE.
     */
    protected void invoke(String apiKey, List<HeaderField> headerFields, List<QueryAttribute> queryAttributes,
                          String body, RequestCallback callback) {
        synchronized (this) {
            if (requestManager == null) requestManager = injectRequestManager();
            if (urlConfigManager == null) urlConfigManager = injectURLConfigManager();
        }
        String method = urlConfigManager.getMethod(apiKey);
        String urlString = urlConfigManager.getURLString(apiKey);
        if (method == null || urlString == null) {
            String message = "No URL configured for " + apiKey;
            if (callback != null) {
                callback.onFail(urlString, new Response(Response.ERROR_TYPE_NO_RESPONSE, message, null),
                        Response.ERROR_TYPE_NO_RESPONSE, message);
            }
            return;
        }
        String intercepted = interceptURLString(urlString);
        if (intercepted != null) urlString = intercepted;
        String url = urlString + query(urlString, queryAttributes);

        if (apiDebugMode) {
            Log.d(getClass().getSimpleName(), method + " " + url + (body != null ? " " + body : ""));
            callback = new DebugCallback(getClass().getSimpleName(), callback);
        }
        requestManager.request(method, url, headerFields, body, callback);
    }

    private static String query(String urlString, List<QueryAttribute> queryAttributes) {
        if (queryAttributes == null) return "";
        StringBuilder query = new StringBuilder();
        for (QueryAttribute attribute : queryAttributes) {
            if (attribute.getName() == null || attribute.getName().isEmpty()) continue;
            query.append(query.length() == 0 && !urlString.contains("?") ? '?' : '&');
            query.append(encode(attribute.getName()));
            if (attribute.getValue() != null) query.append('=').append(encode(attribute.getValue()));
        }
        return query.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs how a request ended, then passes it on.
     */
    private static class DebugCallback implements RequestCallback {
        private final String tag;
        private final RequestCallback callback;

        DebugCallback(String tag, RequestCallback callback) {
            this.tag = tag;
            this.callback = callback;
        }

        @Override
        public void onSuccess(String url, Response response, String result) {
            Log.d(tag, url + " -> " + result);
            if (callback != null) callback.onSuccess(url, response, result);
        }

        @Override
        public void onFail(String url, Response response, int statusCode, String errorMessage) {
            Log.d(tag, url + " -> " + statusCode + " " + errorMessage);
            if (callback != null) callback.onFail(url, response, statusCode, errorMessage);
        }
    }
}
