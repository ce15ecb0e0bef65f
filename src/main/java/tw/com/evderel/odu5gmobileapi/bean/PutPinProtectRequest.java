/*
 * Carries a pin_protect setting string and a pin_code string together as one request body.
 */
package tw.com.evderel.odu5gmobileapi.bean;

public class PutPinProtectRequest {
    public String pin_protect;
    public String pin_code;

    public PutPinProtectRequest(String pin_protect, String pin_code) {
        this.pin_protect = pin_protect;
        this.pin_code = pin_code;
    }
}
