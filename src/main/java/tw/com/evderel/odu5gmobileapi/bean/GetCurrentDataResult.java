/*
 * Models a full status snapshot of the device as nested beans: Wi-Fi radios and their SSIDs,
 * system identity, mobile WAN with SIM PIN, APN and signal, wired WAN, and LAN with DHCP. The
 * outer class extends BasicResult, so status goes to the superclass and the other sections sit in
 * public fields. Each nested class is static, and its constructor copies the arguments field by
 * field without checks. Two fields use @SerializedName("interface") because interface is a Java
 * keyword; Gson maps the JSON key to them.
 */
package tw.com.evderel.odu5gmobileapi.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCurrentDataResult extends BasicResult{

    public Wifi wifi;
    public System system;
    public String network_status;
    public MobilWan mobile_wan;
    public Wan wan;
    public Lan lan;


    public GetCurrentDataResult(
    String status,
    Wifi wifi,
    System system,
    String network_status,
    MobilWan mobile_wan,
    Wan wan,
    Lan lan
                                ){
        super(status);
        this.wifi=wifi;
        this.system=system;
        this.network_status=network_status;
        this.mobile_wan=mobile_wan;
        this.wan=wan;
        this.lan=lan;
    }



    /**
     * Same fields as GetLanResult.Lan and its Dhcp, but a separate class, so an instance of one
     * cannot be assigned to the other.
     */
    public static class Lan{
        public String ip;
        public String submask;
        public GetCurrentDataResult.Lan.Dhcp dhcp;


        public Lan(String ip,
                   String submask,
                   GetCurrentDataResult.Lan.Dhcp dhcp){
            this.ip=ip;
            this.submask=submask;
            this.dhcp=dhcp;

        }


        public static class Dhcp{
            public String status;
            public String start_ip;
            public String end_ip;
            public String Default_Gateway;
            /**
             * The constructor stores the caller's list itself, so later changes to that list show
             * through this field.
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

    /**
     * Groups the mobile network section; pin_status, apn and signal_level are nested objects while
     * pin_protect is a plain string.
     */
    public static class MobilWan{
        public String operator_name;
        public String connection_status;
        public PinStatus pin_status;
        public Apn apn;
        public GetCurrentDataResult.MobilWan.SignalLevel signal_level;
        public String pin_protect;

        public MobilWan(String operator_name,
                        String connection_status,
                        PinStatus pin_status,
                        Apn apn,
                        GetCurrentDataResult.MobilWan.SignalLevel signal_level,
                String pin_protect){

            this.operator_name=operator_name;
            this.connection_status=connection_status;
            this.pin_status=pin_status;
            this.apn=apn;
            this.signal_level=signal_level;
            this.pin_protect = pin_protect;
        }

        /**
         * Same two strings as PinCodeResult's sim_status and message, without its success field.
         */
        public static class  PinStatus{
            public String sim_status;
            public  String message;

            public PinStatus(String sim_status,
                             String message){

                this.sim_status=sim_status;
                this.message=message;
            }
        }
        public static class  Apn{
            public String APN_Name;
            public  String UserName;
            public  String Password;
            /**
             * AuthType here is a plain string, whereas GetApnResult.AuthType is an object with a
             * current type and a list of options.
             */
            public  String AuthType;

            public Apn(String APN_Name,
                        String UserName,
                        String Password,
                        String AuthType){

                this.APN_Name=APN_Name;
                this.UserName=UserName;
                this.Password=Password;
                this.AuthType=AuthType;

            }
        }
        /**
         * Both the level and rsrp are strings, so a numeric comparison needs parsing by the
         * caller.
         */
        public static class SignalLevel{
            public String signal_level;
            public  String rsrp;

            public SignalLevel(String signal_level,
                        String rsrp){

                this.signal_level=signal_level;
                this.rsrp=rsrp;

            }
        }


    }


    /**
     * This nested System hides java.lang.System anywhere inside GetCurrentDataResult, so code here
     * must write java.lang.System to reach the platform class.
     */
    public static class System {
        public String lan_ip;
        public String wan_ip;
        public String mac;
        public String dns;
        public String alias;
        public String account;
        public String password;
        public String current_mode;

        public System(String lan_ip,
                      String wan_ip,
                      String mac,
                      String dns,
                      String alias,
                      String account,
                      String password,
                      String current_mode){
            this.lan_ip=lan_ip;
            this.wan_ip=wan_ip;
            this.mac=mac;
            this.dns=dns;
            this.alias=alias;
            this.account=account;
            this.password=password;
            this.current_mode=current_mode;
        }
    }

    public static class Wan{
        public String ip;
        public String submask;
        public String dns1;
        public String dns2;
        public String connectype;
        public String gateway;
        /**
         * The JSON key interface maps to _interface_, which the constructor fills from its
         * _interface parameter; GetCurrentDataWanResult._Wan has these fields plus dns3.
         */
        @SerializedName("interface")
        public String _interface_;

        public Wan(String ip,
                   String submask,
                   String dns1,
                   String dns2,
                   String connectype,
                   String gateway,
                   String _interface){
            this.ip=ip;
            this.submask=submask;
            this.dns1=dns1;
            this.dns2=dns2;
            this.connectype=connectype;
            this.gateway=gateway;
            this._interface_=_interface;

        }
    }


    public static class Wifi {
        /**
         * Holds one Interface per entry of the JSON interface array; the constructor stores the
         * caller's list itself.
         */
        @SerializedName("interface")
        public List<tw.com.evderel.odu5gmobileapi.bean.GetCurrentDataResult.Wifi.Interface> _interface;

        public String band_steering_enabled;
        public String guest_wifi_enabled;


        public Wifi(List<Interface> _interface,
        String band_steering_enabled,
        String guest_wifi_enabled){

            this._interface=_interface;
            this.band_steering_enabled=band_steering_enabled;
            this.guest_wifi_enabled=guest_wifi_enabled;

        }

        /**
         * Radio settings here are ints and is_auto_channel is a boolean, so an unset value reads
         * as 0 or false rather than null, unlike the string fields elsewhere.
         */
        public static class Interface{
            public int inter_value;
            public int bandwidth;
            public boolean is_auto_channel;
            public int current_channel;
            public List<GetCurrentDataResult.Wifi.Interface.Ssid> ssid;

            public Interface(int inter_value,
                             int bandwidth,
                             boolean is_auto_channel,
                             int current_channel,
                             List<Ssid> ssid){
                this.inter_value=inter_value;
                this.bandwidth=bandwidth;
                this.is_auto_channel=is_auto_channel;
                this.current_channel=current_channel;
                this.ssid=ssid;
            }

            /**
             * index and security are ints, name and password are strings; the security number is
             * not interpreted anywhere in this class.
             */
            public static class Ssid{
                public int index;
                public String name;
                public int security;
                public String password;

                public Ssid(int index,
                            String name,
                            int security,
                            String password){

                    this.index=index;
                    this.name=name;
                    this.security=security;
                    this.password=password;

                }

            }




        }



    }

}
