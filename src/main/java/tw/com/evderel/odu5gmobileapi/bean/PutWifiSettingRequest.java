/*
 * Bundles Wi-Fi settings for one request: ssid and pwd strings, plus integer encryption and
 * inter_value codes, all stored as given with no range checks.
 */
package tw.com.evderel.odu5gmobileapi.bean;

public class PutWifiSettingRequest {
    public String ssid;
    public String pwd;
    public int encryption;
    public int inter_value;

    public PutWifiSettingRequest(String ssid, String pwd, int encryption, int inter_value) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.encryption = encryption;
        this.inter_value = inter_value;
    }
}
