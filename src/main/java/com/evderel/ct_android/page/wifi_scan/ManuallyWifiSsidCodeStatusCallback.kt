/*
 * Status callback for the commander in ManuallyWifiSsidCodeActivity; it prints each ConnectStatus
 * it receives.
 */
package com.evderel.ct_android.page.wifi_scan

import io.connect.wifi.sdk.ConnectStatus

internal object ManuallyWifiSsidCodeStatusCallback : (ConnectStatus) -> Unit  {
    override fun invoke(it: ConnectStatus) {
        println("Connection status $it")
    }
}
