package io.connect.wifi.sdk.connect.delegate

import android.content.Intent
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build

import androidx.annotation.RequiresApi

import io.connect.wifi.sdk.config.WifiConfig

/**
 * API 30+ default: the scanned network as a one-entry suggestion list in the add-networks panel.
 * One entry, so the screen gets one result code. Its answer goes to the screen.
 */
@RequiresApi(Build.VERSION_CODES.R)
internal class SuggestionListDelegate(
    private val config: WifiConfig.SuggestionNetworkList,
    private val startActivityForResult: (Intent, Int) -> Unit,
) : ConnectionDelegate {

    override fun connect(): Boolean {
        val suggestion = WifiNetworkSuggestion.Builder()
            .setSsid(config.ssid)
            .setWpa2Passphrase(config.password)
            .build()
        startAddNetworksPanel(suggestion, startActivityForResult)
        return false
    }
}
