/*
 * Builds a WPA2-Enterprise WifiConfiguration from the rule and joins it through the save, enable
 * and watch flow of LegacyNetworkDelegate.
 */
package io.connect.wifi.sdk.connect.delegate

import android.net.ConnectivityManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiEnterpriseConfig
import android.net.wifi.WifiManager

import io.connect.wifi.sdk.config.WifiConfig

/**
 * Below API 29: a WPA2-Enterprise network with the rule's EAP and phase 2 methods.
 */
@Suppress("DEPRECATION")
internal class Wpa2EapDelegate(
    wifiManager: WifiManager,
    connectivityManager: ConnectivityManager,
    private val config: WifiConfig.SupportNetworkWpa2Eap,
) : LegacyNetworkDelegate(wifiManager, connectivityManager) {

    override fun connect(): Boolean {
        val configuration = WifiConfiguration().apply {
            SSID = quoted(config.ssid)
            hiddenSSID = config.hidden
            allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP)
            allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X)
            // The EAP and phase 2 methods are copied unchanged from the rule as
            // WifiEnterpriseConfig constants. The anonymous identity is the outer identity, sent
            // before the tunnel is set up, and the identity and password go inside it.
            enterpriseConfig = WifiEnterpriseConfig().apply {
                eapMethod = config.eapMethod
                phase2Method = config.phase2Method
                identity = config.identity
                anonymousIdentity = config.anonymousIdentity
                password = config.password
            }
        }
        join(configuration)
        // onJoined is not overridden, so joining reports no status. True is returned once join has
        // not thrown.
        return true
    }
}
