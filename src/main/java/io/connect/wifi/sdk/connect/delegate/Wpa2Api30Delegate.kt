package io.connect.wifi.sdk.connect.delegate

import android.content.Intent
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build

import androidx.annotation.RequiresApi

import io.connect.wifi.sdk.ConnectStatus
import io.connect.wifi.sdk.config.WifiConfig

/**
 * API 30+: offers the WPA2 network in the add-networks panel. Values the platform will not take
 * are reported as CreateWifiConfigError; the panel's answer goes to the screen.
 */
@RequiresApi(Build.VERSION_CODES.R)
internal class Wpa2Api30Delegate(
    private val config: WifiConfig.Wpa2Api30,
    private val status: (ConnectStatus) -> Unit,
    private val startActivityForResult: (Intent, Int) -> Unit,
) : ConnectionDelegate {

    override fun connect(): Boolean {
        val suggestion = try {
            WifiNetworkSuggestion.Builder()
                .setSsid(config.ssid)
                .setWpa2Passphrase(config.password)
                .build()
        } catch (e: IllegalArgumentException) {
            status(ConnectStatus.CreateWifiConfigError(e))
            return false
        } catch (e: IllegalStateException) {
            status(ConnectStatus.CreateWifiConfigError(e))
            return false
        }
        startAddNetworksPanel(suggestion, startActivityForResult)
        return false
    }
}
