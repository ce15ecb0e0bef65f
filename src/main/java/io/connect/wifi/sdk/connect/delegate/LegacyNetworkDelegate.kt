package io.connect.wifi.sdk.connect.delegate

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build

import io.connect.wifi.sdk.internal.LogUtils

/**
 * Below API 29: saves a WifiConfiguration and switches to it. Once the phone is on that network the
 * app's traffic is bound to it, so requests to the router go over its Wi-Fi even while it has no
 * internet and mobile data stays the default network.
 */
@Suppress("DEPRECATION")
internal abstract class LegacyNetworkDelegate(
    private val wifiManager: WifiManager,
    private val connectivityManager: ConnectivityManager,
) : ConnectionDelegate {

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * A refused add (the SSID is already saved by someone else) falls back to the saved network
     * of the same SSID.
     */
    protected fun join(configuration: WifiConfiguration) {
        if (!wifiManager.isWifiEnabled) {
            wifiManager.isWifiEnabled = true
        }
        var networkId = wifiManager.addNetwork(configuration)
        if (networkId == -1) {
            networkId = wifiManager.configuredNetworks
                ?.firstOrNull { it.SSID == configuration.SSID }?.networkId ?: -1
        }
        check(networkId != -1) { "The system refused the configuration for ${configuration.SSID}" }
        LogUtils.debug("[LegacyNetworkDelegate] Saved ${configuration.SSID} as $networkId")

        watchJoin(configuration.SSID)
        wifiManager.disconnect()
        check(wifiManager.enableNetwork(networkId, true)) {
            "The system did not enable the network ${configuration.SSID}"
        }
        wifiManager.reconnect()
    }

    /**
     * Called once the phone is on the joined network.
     */
    protected open fun onJoined() {}

    private fun watchJoin(quotedSsid: String) {
        networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
        val callback = object : ConnectivityManager.NetworkCallback() {
            private var joined = false

            override fun onAvailable(network: Network) {
                // The current network is announced first; only the joined SSID counts.
                if (joined || wifiManager.connectionInfo?.ssid != quotedSsid) {
                    return
                }
                joined = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    connectivityManager.bindProcessToNetwork(network)
                }
                onJoined()
            }

            override fun onLost(network: Network) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    connectivityManager.boundNetworkForProcess == network
                ) {
                    connectivityManager.bindProcessToNetwork(null)
                }
            }
        }
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
            callback
        )
        networkCallback = callback
    }

    companion object {
        fun quoted(text: String) = "\"$text\""
    }
}
