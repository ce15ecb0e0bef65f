/*
 * Request bean with one public string field, assigned by the constructor as given; no value is
 * checked here.
 */
package tw.com.evderel.odu5gmobileapi.bean;

public class BandSteeringRequest {
    public String band_steering_enabled;

    /**
     * 構造
     * @param band_steering_enabled          band_steering是否啟用
     */
    public BandSteeringRequest(String band_steering_enabled){
        this.band_steering_enabled = band_steering_enabled;
    }
}
