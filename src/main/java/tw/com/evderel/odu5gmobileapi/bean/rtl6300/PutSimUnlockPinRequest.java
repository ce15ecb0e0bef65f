/*
 * Wraps a single pin_code string as a SIM unlock request body.
 */
package tw.com.evderel.odu5gmobileapi.bean.rtl6300;

public class PutSimUnlockPinRequest {
    public String pin_code;

    public PutSimUnlockPinRequest(String pin_code) {
        this.pin_code = pin_code;
    }
}
