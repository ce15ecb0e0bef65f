// Stand-in for FastBle's com.clj.fastble.callback.BleIndicateCallback (the library is served by no registry).
// BleManager delivers it on the main looper. Java, so Kotlin overrides may declare the parameters
// nullable or non-null (platform types).
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleIndicateCallback {

    public abstract void onIndicateSuccess();

    public abstract void onIndicateFailure(BleException exception);

    /** One indication packet, as the peripheral sent it. */
    public abstract void onCharacteristicChanged(byte[] data);
}
