package io.connect.wifi.sdk

/**
 * What to join. Data class, so equal rules share one cached WifiConfig. Rules from the Builder carry
 * only ssid and password and count as WPA2; every other property stays null.
 */
data class WifiRule internal constructor(
    val ruleName: String? = null,
    val ssid: String? = null,
    val password: String? = null,
    val hidden: Boolean = false,
    val networkEncryption: NetworkEncryption? = null,
    val fqdn: String? = null,
    val username: String? = null,
    val eapType: Int? = null,
    val nonEapInnerMethod: String? = null,
    val friendlyName: String? = null,
    val realm: String? = null,
    val caCertificate: String? = null,
    val identity: String? = null,
    val anonymousIdentity: String? = null,
    val eapMethod: EapMethod? = null,
    val phase2Method: Phase2Method? = null,
) {

    class Builder {
        private var ssid: String? = null
        private var password: String? = null

        fun ssid(ssid: String) = apply { this.ssid = ssid }

        fun password(password: String) = apply { this.password = password }

        fun build() = WifiRule(
            ssid = ssid,
            password = password,
            networkEncryption = NetworkEncryption.WPA2
        )
    }
}
