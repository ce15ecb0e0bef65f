/*
 * Wraps a Passpoint profile in a network suggestion and opens the system add-networks panel with
 * it, through the startActivityForResult the caller supplies. The profile comes from the same
 * passpointConfiguration helper that the WifiManager-based Passpoint delegate uses, but here the
 * user decides, so connect returns before there is any outcome.
 */
package io.connect.wifi.sdk.connect.delegate

import android.content.Intent
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build

import androidx.annotation.RequiresApi

import io.connect.wifi.sdk.ConnectStatus
import io.connect.wifi.sdk.cerificate.CertificateFactory
import io.connect.wifi.sdk.config.WifiConfig

/**
 * API 30+: offers the Passpoint profile in the add-networks panel; its answer goes to the screen.
 * An unreadable CA certificate is reported as CreateWifiConfigError.
 */
@RequiresApi(Build.VERSION_CODES.R)
internal class PasspointResultDelegate(
    private val config: WifiConfig.PasspointResultConfiguration,
    private val certificateFactory: CertificateFactory,
    private val status: (ConnectStatus) -> Unit,
    private val startActivityForResult: (Intent, Int) -> Unit,
) : ConnectionDelegate {

    override fun connect(): Boolean {
        val caCertificate = certificateFactory.createCertificate(config.caCertificate)
        // A null certificate stops here, before the panel opens, and the error goes out through
        // status.
        if (caCertificate == null) {
            status(ConnectStatus.CreateWifiConfigError(IllegalArgumentException("Unreadable CA certificate")))
            return false
        }
        val suggestion = WifiNetworkSuggestion.Builder()
            .setPasspointConfig(
                passpointConfiguration(
                    config.password, config.fqdn, config.username, config.eapType,
                    config.nonEapInnerMethod, config.friendlyName, config.realm, caCertificate
                )
            )
            .build()
        startAddNetworksPanel(suggestion, startActivityForResult)
        // False on both paths: the outcome is either the error already sent through status or the
        // panel's answer, which reaches the screen later.
        return false
    }
}
