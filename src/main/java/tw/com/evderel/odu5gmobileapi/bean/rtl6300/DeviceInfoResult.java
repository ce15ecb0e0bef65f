/*
 * Models a device-info reply for Gson: a Status string, a ModuleCommand string and a nested Result
 * carrying imei, imsi, iccid and msisdn strings. Each @SerializedName gives the exact,
 * case-sensitive JSON key, so a Java field name can differ from its key.
 */
package tw.com.evderel.odu5gmobileapi.bean.rtl6300;

import com.google.gson.annotations.SerializedName;

public class DeviceInfoResult {

    @SerializedName("Status")
    public String status;
    @SerializedName("ModuleCommand")
    public String moduleCommand;
    @SerializedName("Result")
    public Result result;

    public DeviceInfoResult(String status, String moduleCommand, Result result) {
        this.status = status;
        this.moduleCommand = moduleCommand;
        this.result = result;
    }

    /**
     * Non-static inner class, so code outside needs an outer instance to call this constructor, as
     * in info.new Result(...).
     */
    public class Result {

        @SerializedName("imei")
        public String imei;
        @SerializedName("imsi")
        public String imsi;
        @SerializedName("iccid")
        public String iccid;
        @SerializedName("msisdn")
        public String msisdn;

        public Result(String imei, String imsi, String iccid, String msisdn) {
            this.imei = imei;
            this.imsi = imsi;
            this.iccid = iccid;
            this.msisdn = msisdn;
        }
    }
}
