package io.connect.wifi.sdk.connect.delegate

import android.net.wifi.WifiEnterpriseConfig
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build

import androidx.annotation.RequiresApi

import io.connect.wifi.sdk.ConnectStatus
import io.connect.wifi.sdk.cerificate.CertificateFactory
import io.connect.wifi.sdk.config.WifiConfig

/**
 * API 29+: suggests a WPA2-Enterprise EAP-TTLS (MSCHAPv2) network whose server certificate must
 * chain to the CA and match the fqdn. The system joins it once the user allows the app's
 * suggestions. An unreadable CA certificate is reported as CreateWifiConfigError.
 */
@RequiresApi(Build.VERSION_CODES.Q)
internal class EnterpriseSuggestionDelegate(
    private val wifiManager: WifiManager,
    private val config: WifiConfig.EnterpriseSuggestionConfiguration,
    private val certificateFactory: CertificateFactory,
    private val status: (ConnectStatus) -> Unit,
) : ConnectionDelegate {

    override fun connect(): Boolean {
        val caCertificate = certificateFactory.createCertificate(config.caCertificate)
        if (caCertificate == null) {
            status(ConnectStatus.CreateWifiConfigError(IllegalArgumentException("Unreadable CA certificate")))
            return false
        }
        val enterpriseConfig = WifiEnterpriseConfig().apply {
            eapMethod = WifiEnterpriseConfig.Eap.TTLS
            phase2Method = WifiEnterpriseConfig.Phase2.MSCHAPV2
            identity = config.identity
            password = config.password
            this.caCertificate = caCertificate
            domainSuffixMatch = config.fqdn
        }
        val suggestion = WifiNetworkSuggestion.Builder()
            .setSsid(config.ssid)
            .setWpa2EnterpriseConfig(enterpriseConfig)
            .build()
        // A suggestion the app made before is still in force.
        val result = wifiManager.addNetworkSuggestions(listOf(suggestion))
        check(
            result == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS ||
                result == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE
        ) { "addNetworkSuggestions returned $result" }
        return true
    }
}
