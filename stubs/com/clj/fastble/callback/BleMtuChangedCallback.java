// Stand-in for FastBle's com.clj.fastble.callback.BleMtuChangedCallback (the library is served by no registry).
// BleManager delivers it on the main looper. Java, so Kotlin overrides may declare the parameters
// nullable or non-null (platform types).
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleMtuChangedCallback {

    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
