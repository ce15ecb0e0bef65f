// Stand-in for FastBle's com.clj.fastble.callback.BleRssiCallback (the library is served by no registry).
// BleManager delivers it on the main looper. Java, so Kotlin overrides may declare the parameters
// nullable or non-null (platform types).
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleRssiCallback {

    public abstract void onRssiFailure(BleException exception);

    public abstract void onRssiSuccess(int rssi);
}
