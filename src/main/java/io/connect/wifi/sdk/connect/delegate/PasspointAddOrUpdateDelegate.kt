/*
 * Builds a Passpoint profile from the configuration and its decoded CA certificate, then installs
 * it on the system in a single connect call. The profile is assembled by the shared
 * passpointConfiguration helper, the same one the panel-based Passpoint delegate uses. The
 * certificate has to decode before anything reaches WifiManager.
 */
package io.connect.wifi.sdk.connect.delegate

import android.net.wifi.WifiManager
import android.os.Build

import androidx.annotation.RequiresApi

import io.connect.wifi.sdk.ConnectStatus
import io.connect.wifi.sdk.cerificate.CertificateFactory
import io.connect.wifi.sdk.config.WifiConfig

/**
 * API 26+: installs the Passpoint profile through WifiManager; the phone joins a matching hotspot
 * by itself. An unreadable CA certificate is reported as CreateWifiConfigError.
 */
@RequiresApi(Build.VERSION_CODES.O)
internal class PasspointAddOrUpdateDelegate(
    private val wifiManager: WifiManager,
    private val config: WifiConfig.PasspointAddOrUpdateConfiguration,
    private val certificateFactory: CertificateFactory,
    private val status: (ConnectStatus) -> Unit,
) : ConnectionDelegate {

    /**
     * addOrUpdatePasspointConfiguration is deprecated from API 30, hence the suppression.
     */
    @Suppress("DEPRECATION")
    override fun connect(): Boolean {
        val caCertificate = certificateFactory.createCertificate(config.caCertificate)
        // On a null certificate the error goes out through status and no profile is installed.
        if (caCertificate == null) {
            status(ConnectStatus.CreateWifiConfigError(IllegalArgumentException("Unreadable CA certificate")))
            return false
        }
        wifiManager.addOrUpdatePasspointConfiguration(
            passpointConfiguration(
                config.password, config.fqdn, config.username, config.eapType,
                config.nonEapInnerMethod, config.friendlyName, config.realm, caCertificate
            )
        )
        // True, because unlike the panel and request delegates no outcome is reported later from
        // here.
        return true
    }
}
