/*
 * Request bean with one string field, set by its constructor and stored without validation, so any
 * text is accepted.
 */
package tw.com.evderel.odu5gmobileapi.bean;

public class GuestWifiEnableRequest {
    public String guest_wifi_enabled;

    /**
     * 構造
     *
     * @param guest_wifi_enabled          訪問wifi是否啟用
     */
    public GuestWifiEnableRequest(String guest_wifi_enabled) {
        this.guest_wifi_enabled = guest_wifi_enabled;
    }
}
