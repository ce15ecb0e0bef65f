/*
 * Result bean for a WAN-only query, holding a status string and a nested _Wan. It does not extend
 * BasicResult, so status is declared here.
 */
package tw.com.evderel.odu5gmobileapi.bean;

import com.google.gson.annotations.SerializedName;

public class GetCurrentDataWanResult {

    public String status;
    public _Wan wan;


    public GetCurrentDataWanResult(
            String status,
            _Wan wan){

        this.status=status;
        this.wan=wan;
    }

    public static class _Wan{
        public String ip;
        public String submask;
        public String dns1;
        public String dns2;
        /**
         * dns3 is the field that GetCurrentDataResult.Wan lacks; the other JSON keys match that
         * class.
         */
        public String dns3;
        public String connectype;
        public String gateway;
        /**
         * interface is a Java keyword, so the field is named _interface and Gson maps the JSON key
         * interface onto it.
         */
        @SerializedName("interface")
        public String _interface;

        public _Wan(
                    String ip,
                    String submask,
                    String dns1,
                    String dns2,
                    String dns3,
                    String connectype,
                    String gateway,
                    String _interface){

            this.ip=ip;
            this.submask=submask;
            this.dns1=dns1;
            this.dns2=dns2;
            this.dns3=dns3;
            this.connectype=connectype;
            this.gateway=gateway;
            this._interface=_interface;
        }
    }



}
