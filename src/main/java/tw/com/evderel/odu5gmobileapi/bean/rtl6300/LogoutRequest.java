/*
 * Builds a logout request whose two strings Gson writes under the keys AuthCmd and AuthID.
 */
package tw.com.evderel.odu5gmobileapi.bean.rtl6300;

import com.google.gson.annotations.SerializedName;

public class LogoutRequest {

    @SerializedName("AuthCmd")
    public String authCmd;
    @SerializedName("AuthID")
    public String authID;

    public LogoutRequest(String authCmd, String authID) {
        this.authCmd = authCmd;
        this.authID = authID;
    }
}
