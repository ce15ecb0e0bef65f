/*
 * Callbacks a BLE scan reports through: start result, each device found, and the final device
 * list.
 */
package com.evderel.ct_android.blue

import com.clj.fastble.data.BleDevice

interface BluetoothScanInterface {
    fun onScanStarted(success: Boolean)
    fun onScanning(bleDevice: BleDevice)
    fun onScanFinished(scanResultList: List<BleDevice>?)
    fun onLeScan(bleDevice: BleDevice)
}
