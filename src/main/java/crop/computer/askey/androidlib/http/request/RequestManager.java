package crop.computer.askey.androidlib.http.request;

import java.util.List;

/**
 * Sends a request whose method and full URL are already known, and reports the end through the
 * callback.
 */
public interface RequestManager {

    /**
     * headerFields may be null; body is sent only when not null.
     */
    void request(String method, String url, List<HeaderField> headerFields, String body, RequestCallback callback);
}
