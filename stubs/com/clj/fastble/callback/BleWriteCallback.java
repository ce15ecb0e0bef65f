// Stand-in for FastBle's com.clj.fastble.callback.BleWriteCallback (the library is served by no registry).
// BleManager delivers it on the main looper. Java, so Kotlin overrides may declare the parameters
// nullable or non-null (platform types).
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    /** Once per packet written: current counts from 1 to total. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
