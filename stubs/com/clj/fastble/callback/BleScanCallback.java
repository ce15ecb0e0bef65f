// Stand-in for FastBle's com.clj.fastble.callback.BleScanCallback (the library is served by no registry).
// BleManager delivers it on the main looper. Java, so Kotlin overrides may declare the parameters
// nullable or non-null (platform types).
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /** Every advertisement seen (before onScanning for a device seen the first time). */
    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanning(BleDevice bleDevice);

    /** All devices this scan found; also after cancelScan(). */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
