// Stand-in for FastBle's com.clj.fastble.data.BleDevice (the library is served by no registry):
// one peripheral seen by a scan, as plain fields so Gson can serialise it. The only peripheral this
// stand-in radio ever finds is the ODU stand-in (odu.OduBle).
package com.clj.fastble.data;

public class BleDevice {

    private final String mac;
    private final String name;
    private final int rssi;

    public BleDevice(String mac, String name, int rssi) {
        this.mac = mac;
        this.name = name;
        this.rssi = rssi;
    }

    public String getMac() {
        return mac;
    }
}
