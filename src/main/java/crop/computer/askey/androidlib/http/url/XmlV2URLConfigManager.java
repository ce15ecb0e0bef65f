/*
 * The constructor reads the whole asset once, keeping the base and, for each api element, its
 * method and path under its key; the look-ups only read these maps. The gateway is asked of
 * WifiManager only when a URL is built from a base holding the placeholder, so a change of Wi-Fi
 * network shows in the next URL.
 */
package crop.computer.askey.androidlib.http.url;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the URL configuration from an XML asset:
 * <pre>
 * &lt;url-config base="https://{WIFI_GATEWAY}"&gt;
 *     &lt;api key="POST-LOGIN" method="POST" path="/auth.fcgi"/&gt;
 * &lt;/url-config&gt;
 * </pre>
 * A URL is the base followed by the path. {WIFI_GATEWAY} in the base is filled, at each look-up,
 * with the gateway of the Wi-Fi network the phone is on, as dotted IPv4.
 */
public class XmlV2URLConfigManager implements URLConfigManager {

    private static final String WIFI_GATEWAY = "{WIFI_GATEWAY}";

    private final Context context;
    /**
     * Stays empty when the asset has no url-config element, so a URL is then the path alone.
     */
    private String base = "";
    private final Map<String, String> methods = new HashMap<>();
    private final Map<String, String> paths = new HashMap<>();

    public XmlV2URLConfigManager(Context context, String assetName) {
        this.context = context.getApplicationContext();
        try (InputStream in = context.getAssets().open(assetName)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only start tags count and nesting is not checked; a repeated api key replaces
                // the earlier entry, and a later url-config replaces the base.
                if (event != XmlPullParser.START_TAG) continue;
                if ("url-config".equals(parser.getName())) {
                    base = parser.getAttributeValue(null, "base");
                } else if ("api".equals(parser.getName())) {
                    String key = parser.getAttributeValue(null, "key");
                    methods.put(key, parser.getAttributeValue(null, "method"));
                    paths.put(key, parser.getAttributeValue(null, "path"));
                }
            }
        } catch (IOException | XmlPullParserException e) {
            // A read or parse failure makes construction fail instead of leaving an empty
            // configuration.
            throw new IllegalStateException("Cannot read URL config asset " + assetName, e);
        }
    }

    @Override
    public String getMethod(String apiKey) {
        return methods.get(apiKey);
    }

    @Override
    public String getURLString(String apiKey) {
        String path = paths.get(apiKey);
        // A key with a method but no path also gives null here, which BaseRemoteService.invoke
        // reports as a fail.
        if (path == null) return null;
        String resolvedBase = base.contains(WIFI_GATEWAY) ? base.replace(WIFI_GATEWAY, wifiGateway()) : base;
        return resolvedBase + path;
    }

    private String wifiGateway() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
    }
}
