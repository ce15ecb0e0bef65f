/*
 * Status callback for the commander in ManuallyWifiCodeActivity that prints each ConnectStatus to
 * standard output.
 */
package com.evderel.ct_android.page.wifi_scan

import io.connect.wifi.sdk.ConnectStatus

internal object ManuallyWifiCodeStatusCallback : (ConnectStatus) -> Unit {
    override fun invoke(
            it: ConnectStatus
        ) {
            println("Connection status $it")
        }

}
