/*
 * Holds three strings that come back after a pin-protect update: the pin_protect value, a message
 * and a status.
 */
package tw.com.evderel.odu5gmobileapi.bean;

public class PutPinProtectResult {
    public String pin_protect;
    public String message;
    public String status;

    public PutPinProtectResult(String pin_protect, String message, String status) {
        this.pin_protect = pin_protect;
        this.message = message;
        this.status = status;
    }
}
