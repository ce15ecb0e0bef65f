/*
 * Builds a login request whose three strings Gson writes under the keys AuthCmd, UserName and
 * UserPW, whatever the Java field names are.
 */
package tw.com.evderel.odu5gmobileapi.bean.rtl6300;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    @SerializedName("AuthCmd")
    public String authCmd;
    @SerializedName("UserName")
    public String userName;
    @SerializedName("UserPW")
    public String userPW;

    public LoginRequest(String authCmd, String userName, String userPW) {
        this.authCmd = authCmd;
        this.userName = userName;
        this.userPW = userPW;
    }
}
