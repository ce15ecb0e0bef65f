/*
 * Result bean for a LAN query: a status string and a nested Lan with IP address, subnet mask and
 * DHCP settings. It does not extend BasicResult, so status is declared here.
 */
package tw.com.evderel.odu5gmobileapi.bean;

import java.util.List;

public class GetLanResult {
    public String status;
    public Lan lan;


    public GetLanResult(
            String status,
           Lan lan
    ){
        this.status=status;
        this.lan=lan;
    }



    public static class Lan{
        public String ip;
        public String submask;
        public Lan.Dhcp dhcp;


        public Lan(String ip,
                   String submask,
                   Lan.Dhcp dhcp){
            this.ip=ip;
            this.submask=submask;
            this.dhcp=dhcp;

        }


        /**
         * Mirrors GetCurrentDataResult.Lan.Dhcp field for field but is a separate type.
         */
        public static class Dhcp{
            public String status;
            public String start_ip;
            public String end_ip;
            public String Default_Gateway;
            /**
             * The constructor keeps the given list itself, so later changes the caller makes to it
             * show through this field.
             */
            public List<String> dns;

            public Dhcp(String status,
                        String start_ip,
                        String end_ip,
                        String Default_Gateway,
                        List<String> dns){

                this.status=status;
                this.start_ip=start_ip;
                this.end_ip=end_ip;
                this.Default_Gateway=Default_Gateway;
                this.dns=dns;
            }

        }



    }

}
