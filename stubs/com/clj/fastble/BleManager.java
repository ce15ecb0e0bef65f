// Stand-in for FastBle's com.clj.fastble.BleManager (the library is served by no registry), written
// from the app's calls: the phone's Bluetooth LE radio. The only peripheral in its air is the ODU
// stand-in's Bluetooth face (odu.OduBle): a scan finds it while it is in range and matches the scan
// rule; connect, MTU and indicate reach it; writes go to it and its indications come back through
// the BleIndicateCallback. When the ODU goes out of range the link drops (onDisConnected).
// As the library does, every callback is delivered on the main looper (Robolectric: idle the main
// looper; a scan that finds nothing ends after its scan timeout, a connect to a device not there
// fails after the connect-over time, so advance the clock for those), and data above 20 bytes is
// written as 20-byte packets, onWriteSuccess(current, total, packet) for each. A write issued while
// another is still going out waits for it (packets of two writes never interleave).
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import odu.OduBle;

public class BleManager {

    private static final String TAG = "FastBle";
    private static final int PACKET_SIZE = 20;
    private static final int DEFAULT_MTU = 23;
    private static final int MAX_MTU = 512;
    private static final int GATT_CONN_TIMEOUT = 8;

    private static BleManager instance;

    private Application context;
    private boolean log;
    private long connectOverTime = 10000;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();

    private Scan scan;   // the running scan, if any
    private Link link;   // the one GATT link (the ODU is the only peripheral around)

    public static synchronized BleManager getInstance() {
        if (instance == null) instance = new BleManager();
        return instance;
    }

    /** A new app process: no scan runs and no link is up (the ODU sees the old link go). */
    public void init(Application app) {
        context = app;
        scan = null;
        if (link != null) {
            OduBle.disconnect(link);
            failWrites(link, "Disconnected");
            link = null;
        }
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    /** This radio never reconnects by itself (the app asks for 0 retries). */
    public BleManager setReConnectCount(int count, long interval) {
        // The count and interval are ignored in this stub. FastBle stores them and retries a
        // failed connect that many times, waiting the interval between tries.
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    /** No operation times out here: the ODU stand-in answers every one at once. */
    public BleManager setOperateTimeout(int timeout) {
        // The timeout is ignored in this stub. FastBle keeps it and fails an operation that gets
        // no answer within that time.
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config != null ? config : new BleScanRuleConfig.Builder().build();
    }

    // ---- scanning ----

    public void scan(final BleScanCallback callback) {
        if (callback == null) return;
        if (scan != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanStarted(false);
                }
            });
            return;
        }
        final Scan s = new Scan(callback, scanRule);
        scan = s;
        log("scan " + describe(s.rule));
        post(new Runnable() {
            @Override
            public void run() {
                if (scan != s) return;
                callback.onScanStarted(true);
                if (!OduBle.isInRange() || !matches(s.rule)) return;
                BleDevice found = new BleDevice(OduBle.mac(), OduBle.name, OduBle.rssi);
                s.found.add(found);
                callback.onLeScan(found);
                if (scan == s) callback.onScanning(found);
            }
        });
        if (s.rule.getScanTimeOut() > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scan != s) return;
                    scan = null;
                    callback.onScanFinished(new ArrayList<BleDevice>(s.found));
                }
            }, s.rule.getScanTimeOut());
        }
    }

    public void cancelScan() {
        final Scan s = scan;
        if (s == null) return;
        scan = null;
        post(new Runnable() {
            @Override
            public void run() {
                s.callback.onScanFinished(new ArrayList<BleDevice>(s.found));
            }
        });
    }

    private boolean matches(BleScanRuleConfig rule) {
        String mac = rule.getDeviceMac();
        if (mac != null && !mac.isEmpty() && !mac.equalsIgnoreCase(OduBle.mac())) return false;
        String[] names = rule.getDeviceNames();
        if (names != null) {
            boolean any = false;
            boolean hit = false;
            for (String n : names) {
                if (n == null || n.isEmpty()) continue;
                any = true;
                String name = OduBle.name == null ? "" : OduBle.name;
                hit |= rule.isFuzzy() ? name.contains(n) : name.equals(n);
            }
            if (any && !hit) return false;
        }
        UUID[] uuids = rule.getServiceUuids();
        if (uuids != null && uuids.length > 0) {
            return Arrays.asList(uuids).contains(UUID.fromString(OduBle.SERVICE_UUID));
        }
        return true;
    }

    // ---- connection ----

    public void connect(final BleDevice bleDevice, final BleGattCallback callback) {
        // A null callback returns silently here, whereas FastBle throws IllegalArgumentException
        // for it.
        if (callback == null) return;
        callback.onStartConnect();
        final Link l = new Link(bleDevice, callback);
        post(new Runnable() {
            @Override
            public void run() {
                boolean odu = bleDevice != null && bleDevice.getMac() != null
                        && bleDevice.getMac().equalsIgnoreCase(OduBle.mac());
                if (odu && OduBle.connect(l)) {
                    // A new link drops the earlier one here, so only one device stays connected.
                    // FastBle keeps several devices connected at once, up to its maximum connect
                    // count.
                    if (link != null) {
                        failWrites(link, "Disconnected");
                        OduBle.disconnect(link);
                    }
                    link = l;
                    l.connected = true;
                    l.gatt = openGatt(bleDevice.getMac());
                    log("connected " + bleDevice.getMac());
                    callback.onConnectSuccess(bleDevice, l.gatt, 0);
                } else {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.onConnectFail(bleDevice,
                                    new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
                        }
                    }, connectOverTime);
                }
            }
        });
    }

    /** The platform's GATT object for the address (what the library hands to its callbacks). */
    private BluetoothGatt openGatt(String mac) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) return null;
            return adapter.getRemoteDevice(mac.toUpperCase(Locale.ROOT))
                    .connectGatt(context, scanRule.isAutoConnect(), new BluetoothGattCallback() {
                    });
        } catch (RuntimeException e) {
            log("no BluetoothGatt: " + e);
            return null;
        }
    }

    public boolean isConnected(BleDevice bleDevice) {
        return bleDevice != null && isConnected(bleDevice.getMac());
    }

    public boolean isConnected(String mac) {
        return mac != null && link != null && link.connected && mac.equalsIgnoreCase(link.device.getMac());
    }

    private Link linkFor(BleDevice bleDevice) {
        return isConnected(bleDevice) ? link : null;
    }

    private void lose(Link l) {
        if (link != l || !l.connected) return;
        l.connected = false;
        link = null;
        failWrites(l, "Disconnected");
        log("disconnected " + l.device.getMac());
        l.gattCallback.onDisConnected(false, l.device, l.gatt, GATT_CONN_TIMEOUT);
    }

    // ---- operations on the link ----

    public void readRssi(BleDevice bleDevice, final BleRssiCallback callback) {
        if (callback == null) return;
        final Link l = linkFor(bleDevice);
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null && l == link && l.connected) {
                    callback.onRssiSuccess(OduBle.rssi);
                } else {
                    callback.onRssiFailure(notConnected());
                }
            }
        });
    }

    public void setMtu(BleDevice bleDevice, final int mtu, final BleMtuChangedCallback callback) {
        if (callback == null) return;
        final Link l = linkFor(bleDevice);
        post(new Runnable() {
            @Override
            public void run() {
                if (mtu > MAX_MTU || mtu < DEFAULT_MTU) {
                    callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER,
                            "requiredMtu should be in " + DEFAULT_MTU + ".." + MAX_MTU));
                } else if (l != null && l == link && l.connected) {
                    callback.onMtuChanged(OduBle.requestMtu(l, mtu));
                } else {
                    callback.onSetMTUFailure(notConnected());
                }
            }
        });
    }

    public void indicate(BleDevice bleDevice, final String serviceUuid, final String characteristicUuid,
                         final BleIndicateCallback callback) {
        if (callback == null) return;
        final Link l = linkFor(bleDevice);
        post(new Runnable() {
            @Override
            public void run() {
                if (l == null || l != link || !l.connected) {
                    callback.onIndicateFailure(notConnected());
                } else if (OduBle.subscribe(l, serviceUuid, characteristicUuid)) {
                    l.indicateCallback = callback;
                    callback.onIndicateSuccess();
                } else {
                    callback.onIndicateFailure(new BleException(BleException.ERROR_CODE_OTHER,
                            "this characteristic not support indicate!"));
                }
            }
        });
    }

    public void write(BleDevice bleDevice, String serviceUuid, String characteristicUuid, byte[] data,
                      final BleWriteCallback callback) {
        if (callback == null) return;
        final Link l = linkFor(bleDevice);
        final BleException problem = data == null || data.length == 0
                ? new BleException(BleException.ERROR_CODE_OTHER, "the data to be written is empty")
                : l == null ? notConnected() : null;
        if (problem != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onWriteFailure(problem);
                }
            });
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < data.length; i += PACKET_SIZE) {
            packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + PACKET_SIZE)));
        }
        l.writes.add(new Write(serviceUuid, characteristicUuid, packets, callback));
        if (!l.writing) {
            l.writing = true;
            pumpLater(l);
        }
    }

    private void pumpLater(final Link l) {
        post(new Runnable() {
            @Override
            public void run() {
                pump(l);
            }
        });
    }

    /** Sends the next packet of the oldest write, then schedules the one after. */
    private void pump(Link l) {
        Write w = l.writes.peek();
        if (w == null) {
            l.writing = false;
            return;
        }
        if (l != link || !l.connected) {
            failWrites(l, "Disconnected");
            return;
        }
        byte[] packet = w.packets.get(w.next);
        if (!OduBle.write(l, w.serviceUuid, w.characteristicUuid, packet)) {
            l.writes.poll();
            w.callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER,
                    "this characteristic not support write!"));
        } else {
            w.next++;
            if (w.next == w.packets.size()) l.writes.poll();
            w.callback.onWriteSuccess(w.next, w.packets.size(), packet);
        }
        pumpLater(l);
    }

    private void failWrites(Link l, String why) {
        l.writing = false;
        Write w;
        while ((w = l.writes.poll()) != null) {
            w.callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, why));
        }
    }

    private static BleException notConnected() {
        return new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!");
    }

    // ---- plumbing ----

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void postDelayed(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    private void log(String msg) {
        if (log) Log.d(TAG, msg);
    }

    private static String describe(BleScanRuleConfig rule) {
        return "mac=" + rule.getDeviceMac() + " names=" + Arrays.toString(rule.getDeviceNames())
                + " timeout=" + rule.getScanTimeOut();
    }

    private static final class Scan {
        final BleScanCallback callback;
        final BleScanRuleConfig rule;
        final List<BleDevice> found = new ArrayList<>();

        Scan(BleScanCallback callback, BleScanRuleConfig rule) {
            this.callback = callback;
            this.rule = rule;
        }
    }

    private static final class Write {
        final String serviceUuid;
        final String characteristicUuid;
        final List<byte[]> packets;
        final BleWriteCallback callback;
        int next;

        Write(String serviceUuid, String characteristicUuid, List<byte[]> packets, BleWriteCallback callback) {
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
            this.packets = packets;
            this.callback = callback;
        }
    }

    /** One GATT link to the ODU; the ODU side calls back through it (from any thread). */
    private final class Link implements OduBle.Central {
        final BleDevice device;
        final BleGattCallback gattCallback;
        final ArrayDeque<Write> writes = new ArrayDeque<>();
        BluetoothGatt gatt;
        BleIndicateCallback indicateCallback;
        boolean connected;
        boolean writing;

        Link(BleDevice device, BleGattCallback gattCallback) {
            this.device = device;
            this.gattCallback = gattCallback;
        }

        @Override
        public void onIndication(final byte[] packet) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (link == Link.this && connected && indicateCallback != null) {
                        indicateCallback.onCharacteristicChanged(packet);
                    }
                }
            });
        }

        @Override
        public void onLinkLost() {
            post(new Runnable() {
                @Override
                public void run() {
                    lose(Link.this);
                }
            });
        }
    }
}
