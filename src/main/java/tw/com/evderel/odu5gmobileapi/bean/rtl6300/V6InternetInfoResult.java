/*
 * Models an IPv6 connection-info reply in the same shape as the IPv4 one: Status, ModuleCommand
 * and one nested Result. In place of a netmask, the Result carries plen, pd_addr and pd_len, and
 * keeps them as strings like every other field. @SerializedName ties each camel-case field to its
 * snake-case JSON key.
 */
package tw.com.evderel.odu5gmobileapi.bean.rtl6300;

import com.google.gson.annotations.SerializedName;

public class V6InternetInfoResult {

    @SerializedName("Status")
    public String status;
    @SerializedName("ModuleCommand")
    public String moduleCommand;
    @SerializedName("Result")
    public Result result;

    public V6InternetInfoResult(String status, String moduleCommand, Result result) {
        this.status = status;
        this.moduleCommand = moduleCommand;
        this.result = result;
    }

    /**
     * Non-static inner class; building one outside deserialization needs an enclosing
     * V6InternetInfoResult instance.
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
        @SerializedName("plen")
        public String plen;
        @SerializedName("pd_addr")
        public String pdAddr;
        @SerializedName("pd_len")
        public String pdLen;
        @SerializedName("gateway")
        public String gateway;
        @SerializedName("primary_dns")
        public String primaryDns;
        @SerializedName("secondary_dns")
        public String secondaryDns;
        @SerializedName("connect_time")
        public String connectTime;

        /**
         * Takes twelve string arguments in field order, with plen, pdAddr and pdLen placed between
         * ip and gateway.
         */
        public Result(String connectivityType, String protocol, String connectStatus, String ifname, String ip, String plen, String pdAddr, String pdLen, String gateway, String primaryDns, String secondaryDns, String connectTime) {
            this.connectivityType = connectivityType;
            this.protocol = protocol;
            this.connectStatus = connectStatus;
            this.ifname = ifname;
            this.ip = ip;
            this.plen = plen;
            this.pdAddr = pdAddr;
            this.pdLen = pdLen;
            this.gateway = gateway;
            this.primaryDns = primaryDns;
            this.secondaryDns = secondaryDns;
            this.connectTime = connectTime;
        }

    }
}
