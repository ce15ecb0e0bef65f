/*
 * Turns a WEP rule into a WifiConfiguration and hands it to the shared join flow of
 * LegacyNetworkDelegate, which saves, enables and watches the network.
 */
package io.connect.wifi.sdk.connect.delegate

import android.net.ConnectivityManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager

import io.connect.wifi.sdk.config.WifiConfig

/**
 * Below API 29: a WEP network, key 0. A 10, 26 or 58 digit hex key is used as raw key bytes, any
 * other password as an ASCII key.
 */
@Suppress("DEPRECATION")
internal class WebDelegate(
    wifiManager: WifiManager,
    connectivityManager: ConnectivityManager,
    private val config: WifiConfig.SupportNetworkWep,
) : LegacyNetworkDelegate(wifiManager, connectivityManager) {

    override fun connect(): Boolean {
        val configuration = WifiConfiguration().apply {
            SSID = quoted(config.ssid)
            hiddenSSID = config.hidden
            allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            // Both open and shared-key authentication are allowed, and both WEP40 and WEP104 group
            // ciphers, so a key of either size is accepted.
            allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
            allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
            allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104)
            // For example, 1234567890 (10 hex digits) is stored as raw key bytes, while 12345
            // fails the length test and is stored quoted, as "12345".
            wepKeys[0] = if (isHexKey(config.password)) config.password else quoted(config.password)
            wepTxKeyIndex = 0
        }
        join(configuration)
        // onJoined is not overridden, so no status follows the join. True is returned once join
        // has not thrown.
        return true
    }

    /**
     * Upper-case hex digits pass too, because each character is lowercased before the a..f test.
     */
    private fun isHexKey(key: String) =
        key.length in setOf(10, 26, 58) && key.all { it in '0'..'9' || it.lowercaseChar() in 'a'..'f' }
}
