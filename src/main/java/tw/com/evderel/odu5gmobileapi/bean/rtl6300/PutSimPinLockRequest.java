/*
 * Pairs an enable string with a pin_code string for a SIM PIN lock request.
 */
package tw.com.evderel.odu5gmobileapi.bean.rtl6300;

public class PutSimPinLockRequest {
    public String enable;
    public String pin_code;

    public PutSimPinLockRequest(String enable, String pin_code) {
        this.enable = enable;
        this.pin_code = pin_code;
    }
}
