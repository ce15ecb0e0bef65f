package io.connect.wifi.sdk.connect.delegate

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build

import androidx.annotation.RequiresApi

import io.connect.wifi.sdk.ConnectStatus
import io.connect.wifi.sdk.config.WifiConfig

/**
 * API 29: requests the WPA2 network by SSID and passphrase; the system asks the user to confirm and
 * joins it. Success comes when the phone is on it (the app's traffic is then bound to it),
 * NotFoundWiFiPoint when the system cannot find it or the user declines. The request stays open so
 * the phone stays on the network; a new connect replaces it.
 */
@RequiresApi(Build.VERSION_CODES.Q)
internal class Wpa2Api29Delegate(
    private val connectivityManager: ConnectivityManager,
    private val config: WifiConfig.Wpa2PassphraseSuggestion,
    private val status: (ConnectStatus) -> Unit,
) : ConnectionDelegate {

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun connect(): Boolean {
        val specifier = WifiNetworkSpecifier.Builder()
            .setSsid(config.ssid)
            .setWpa2Passphrase(config.password)
            .build()
        // The router may have no internet yet, so the request must not ask for it.
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .setNetworkSpecifier(specifier)
            .build()

        networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                connectivityManager.bindProcessToNetwork(network)
                status(ConnectStatus.Success)
            }

            override fun onUnavailable() {
                status(ConnectStatus.NotFoundWiFiPoint(config.ssid))
            }

            override fun onLost(network: Network) {
                if (connectivityManager.boundNetworkForProcess == network) {
                    connectivityManager.bindProcessToNetwork(null)
                }
            }
        }
        connectivityManager.requestNetwork(request, callback)
        networkCallback = callback
        return false
    }
}
