/*
 * Holds a puk_code and a new_pin_code; note that the constructor takes new_pin_code first.
 */
package tw.com.evderel.odu5gmobileapi.bean.rtl6300;

public class PutSimUnlockPukRequest {
    public String new_pin_code;
    public String puk_code;

    public PutSimUnlockPukRequest(String new_pin_code, String puk_code) {
        this.new_pin_code = new_pin_code;
        this.puk_code = puk_code;
    }
}
