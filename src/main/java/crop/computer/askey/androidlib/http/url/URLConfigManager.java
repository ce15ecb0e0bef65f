package crop.computer.askey.androidlib.http.url;

/**
 * Maps an API key (e.g. "POST-LOGIN") to the HTTP method and URL of its call.
 */
public interface URLConfigManager {

    /**
     * The method, e.g. "GET", or null when the key is not configured.
     */
    String getMethod(String apiKey);

    /**
     * The full URL, placeholders the caller fills still in it, or null when the key is not
     * configured.
     */
    String getURLString(String apiKey);
}
