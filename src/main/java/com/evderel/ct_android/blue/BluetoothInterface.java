package com.evderel.ct_android.blue;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/**
 * What BluetoothRtlManager tells the screen that asked it to connect. The manager passes nulls when it has no device
 * or error to give (an already-connected link, a scan that found nothing).
 */
public interface BluetoothInterface {
    void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    void onConnectFail(BleDevice bleDevice, BleException exception);

    void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
