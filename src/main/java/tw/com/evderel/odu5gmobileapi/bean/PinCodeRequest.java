/*
 * Request bean wrapping one PIN code string, stored as given.
 */
package tw.com.evderel.odu5gmobileapi.bean;

public class PinCodeRequest {

    public String pin_code;

    public PinCodeRequest(String pin_code){
        this.pin_code = pin_code;
    }

}
