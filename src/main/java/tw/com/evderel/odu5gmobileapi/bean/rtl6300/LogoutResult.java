/*
 * Models a logout reply: a Status string and a list of Result entries, each holding one Logout
 * string.
 */
package tw.com.evderel.odu5gmobileapi.bean.rtl6300;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LogoutResult {

    @SerializedName("Status")
    public String status;
    @SerializedName("Result")
    public List<Result> result;

    public LogoutResult(String status, List<Result> result) {
        this.status = status;
        this.result = result;
    }

    public class Result {

        @SerializedName("Logout")
        public String logout;

        public Result(String logout) {
            this.logout = logout;
        }

        /**
         * Plain accessor; the logout field is also public, so both routes give the same value.
         */
        public String getLogout() {
            return logout;
        }

    }
}
