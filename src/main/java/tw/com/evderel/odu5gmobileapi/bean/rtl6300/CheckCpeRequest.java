/*
 * Holds an AuthCmd string and an AuthID string together as one request object.
 */
package tw.com.evderel.odu5gmobileapi.bean.rtl6300;

public class CheckCpeRequest {
    public String AuthCmd;
    public String AuthID;

    public CheckCpeRequest(String authCmd, String authID) {
        AuthCmd = authCmd;
        AuthID = authID;
    }
}
