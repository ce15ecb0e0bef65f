/*
 * Models an IPv4 connection-info reply for Gson: a Status string, a ModuleCommand string and one
 * nested Result. The Result keeps every value as a String, including ip, netmask, gateway, the two
 * DNS servers and connect_time, so callers parse numbers or addresses themselves. Each
 * @SerializedName maps a snake-case JSON key onto a camel-case field.
 */
package tw.com.evderel.odu5gmobileapi.bean.rtl6300;

import com.google.gson.annotations.SerializedName;

public class V4InternetInfoResult {

    @SerializedName("Status")
    public String status;
    @SerializedName("ModuleCommand")
    public String moduleCommand;
    @SerializedName("Result")
    public Result result;

    public V4InternetInfoResult(String status, String moduleCommand, Result result) {
        this.status = status;
        this.moduleCommand = moduleCommand;
        this.result = result;
    }

    /**
     * Non-static inner class, so a Result built in code needs an enclosing V4InternetInfoResult,
     * as in outer.new Result(...).
     */
    public class Result {

        @SerializedName("connectivity_type")
        public String connectivityType;
        @SerializedName("protocol")
        public String protocol;
        @SerializedName("connect_status")
        public String connectStatus;
        @SerializedName("ifname")
        public String ifname;
        @SerializedName("ip")
        public String ip;
        @SerializedName("netmask")
        public String netmask;
        @SerializedName("gateway")
        public String gateway;
        @SerializedName("primary_dns")
        public String primaryDns;
        @SerializedName("secondary_dns")
        public String secondaryDns;
        @SerializedName("connect_time")
        public String connectTime;

        /**
         * Takes all ten arguments as strings, in field order, from connectivityType through
         * connectTime.
         */
        public Result(String connectivityType, String protocol, String connectStatus, String ifname, String ip, String netmask, String gateway, String primaryDns, String secondaryDns, String connectTime) {
            this.connectivityType = connectivityType;
            this.protocol = protocol;
            this.connectStatus = connectStatus;
            this.ifname = ifname;
            this.ip = ip;
            this.netmask = netmask;
            this.gateway = gateway;
            this.primaryDns = primaryDns;
            this.secondaryDns = secondaryDns;
            this.connectTime = connectTime;
        }

    }
}
