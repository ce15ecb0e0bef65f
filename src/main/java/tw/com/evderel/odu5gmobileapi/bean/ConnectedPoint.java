/*
 * Pairs a MAC string with a hostname string, both stored as given.
 */
package tw.com.evderel.odu5gmobileapi.bean;

public class ConnectedPoint {

    public String mac;
    public String hostname;

    public ConnectedPoint(String mac,String hostname){
        this.mac=mac;
        this.hostname=hostname;
    }

}
