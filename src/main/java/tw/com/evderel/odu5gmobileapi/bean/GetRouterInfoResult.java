/*
 * Flat router summary bean: cpu and memory are ints, while name, mac, ip, rx, tx and pin_protect
 * are strings stored as given.
 */
package tw.com.evderel.odu5gmobileapi.bean;

public class GetRouterInfoResult {

    public String name;
    public int cpu;
    public int memory;
    public String mac;
    public String ip;
    public String rx;
    public String tx;
    public String pin_protect;

    public GetRouterInfoResult(String name,int cpu,int memory,String mac,String ip,String rx,String tx,String pin_protect){

        this.name = name;
        this.cpu = cpu;
        this.memory = memory;
        this.mac = mac;
        this.ip = ip;
        this.rx = rx;
        this.tx = tx;
        this.pin_protect = pin_protect;
    }

}
