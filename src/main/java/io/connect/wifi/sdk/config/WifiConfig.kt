package io.connect.wifi.sdk.config

/**
 * One way of joining a network, picked by WifiConfigFactory. Data classes, so equal configs share
 * one cached delegate.
 */
internal sealed class WifiConfig {

    // Below API 29: a saved WifiConfiguration through WifiManager.
    data class SupportNetworkWep(val ssid: String, val password: String, val hidden: Boolean) : WifiConfig()
    data class SupportNetworkWpa2(val ssid: String, val password: String, val hidden: Boolean) : WifiConfig()

    /**
     * eapMethod and phase2Method are WifiEnterpriseConfig.Eap and .Phase2 ids (EapMethod.id,
     * Phase2Method.id).
     */
    data class SupportNetworkWpa2Eap(
        val ssid: String,
        val password: String,
        val hidden: Boolean,
        val identity: String,
        val anonymousIdentity: String,
        val eapMethod: Int,
        val phase2Method: Int,
    ) : WifiConfig()

    // API 29: a network request for this SSID and passphrase.
    data class Wpa2PassphraseSuggestion(val ssid: String, val password: String) : WifiConfig()

    // API 30+: the system's add-networks panel.
    data class Wpa2Api30(val ssid: String, val password: String) : WifiConfig()
    data class SuggestionNetworkList(val ssid: String, val password: String) : WifiConfig()

    /**
     * eapType is an EAP type number (21 = TTLS); nonEapInnerMethod is "PAP", "MS-CHAP" or
     * "MS-CHAP-V2"; caCertificate is a base64 DER certificate.
     */
    data class PasspointAddOrUpdateConfiguration(
        val password: String,
        val fqdn: String,
        val username: String,
        val eapType: Int,
        val nonEapInnerMethod: String,
        val friendlyName: String,
        val realm: String,
        val caCertificate: String,
    ) : WifiConfig()

    data class PasspointResultConfiguration(
        val password: String,
        val fqdn: String,
        val username: String,
        val eapType: Int,
        val nonEapInnerMethod: String,
        val friendlyName: String,
        val realm: String,
        val caCertificate: String,
    ) : WifiConfig()

    data class EnterpriseSuggestionConfiguration(
        val ssid: String,
        val password: String,
        val identity: String,
        val caCertificate: String,
        val fqdn: String,
    ) : WifiConfig()
}
