package io.connect.wifi.sdk.connect.delegate

import android.net.ConnectivityManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager

import io.connect.wifi.sdk.ConnectStatus
import io.connect.wifi.sdk.config.WifiConfig

/**
 * Below API 29: a WPA2-Personal network. A visible SSID missing from the last scan is reported as
 * NotFoundWiFiPoint (the network is saved and enabled all the same, so the phone joins when it
 * shows up); Success is reported once the phone is on it.
 */
@Suppress("DEPRECATION")
internal class Wpa2Delegate(
    private val wifiManager: WifiManager,
    connectivityManager: ConnectivityManager,
    private val config: WifiConfig.SupportNetworkWpa2,
    private val status: (ConnectStatus) -> Unit,
) : LegacyNetworkDelegate(wifiManager, connectivityManager) {

    override fun connect(): Boolean {
        if (!config.hidden && wifiManager.scanResults.orEmpty().none { it.SSID == config.ssid }) {
            status(ConnectStatus.NotFoundWiFiPoint(config.ssid))
        }
        val configuration = WifiConfiguration().apply {
            SSID = quoted(config.ssid)
            preSharedKey = quoted(config.password)
            hiddenSSID = config.hidden
            allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            allowedProtocols.set(WifiConfiguration.Protocol.RSN)
        }
        join(configuration)
        return false
    }

    override fun onJoined() {
        status(ConnectStatus.Success)
    }
}
