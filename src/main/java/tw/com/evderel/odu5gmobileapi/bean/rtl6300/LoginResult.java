/*
 * Models a login reply: a Status string plus a Result list in which each entry holds IfChanged and
 * Login strings. The list may hold any number of entries, and nothing here picks one.
 */
package tw.com.evderel.odu5gmobileapi.bean.rtl6300;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResult {

    @SerializedName("Status")
    public String status;
    @SerializedName("Result")
    public List<Result> result;

    public LoginResult(String status, List<Result> result) {
        this.status = status;
        this.result = result;
    }

    public class Result {

        @SerializedName("IfChanged")
        public String ifChanged;
        @SerializedName("Login")
        public String login;

        public Result(String ifChanged, String login) {
            this.ifChanged = ifChanged;
            this.login = login;
        }
    }
}
