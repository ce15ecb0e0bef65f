/*
 * Receives RSSI read results from the FastBle library and ignores both success and failure.
 */
package com.evderel.ct_android.blue

import com.clj.fastble.callback.BleRssiCallback
import com.clj.fastble.exception.BleException

class BluetoothRssiCallback : BleRssiCallback() {
    override fun onRssiFailure(exception: BleException) {
        //Do nothing
    }

    override fun onRssiSuccess(rssi: Int) {
        //Do nothing
    }
}
