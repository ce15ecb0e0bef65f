package io.connect.wifi.sdk.connect.delegate

import android.content.Intent
import android.net.wifi.WifiNetworkSuggestion
import android.net.wifi.hotspot2.PasspointConfiguration
import android.net.wifi.hotspot2.pps.Credential
import android.net.wifi.hotspot2.pps.HomeSp
import android.os.Build
import android.provider.Settings
import android.util.Base64

import androidx.annotation.RequiresApi

import java.security.cert.X509Certificate

/**
 * Request code of the add-networks panel. The screen's onActivityResult reads the per-network
 * codes from Settings.EXTRA_WIFI_NETWORK_RESULT_LIST (0 saved, 1 failed, 2 already there).
 */
internal const val ADD_NETWORKS_REQUEST_CODE = 1010

/**
 * API 30+: opens the system panel that asks the user to save and join the suggested network.
 */
@RequiresApi(Build.VERSION_CODES.R)
internal fun startAddNetworksPanel(
    suggestion: WifiNetworkSuggestion,
    startActivityForResult: (Intent, Int) -> Unit,
) {
    val intent = Intent(Settings.ACTION_WIFI_ADD_NETWORKS)
        .putParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST, arrayListOf(suggestion))
    startActivityForResult(intent, ADD_NETWORKS_REQUEST_CODE)
}

/**
 * A Passpoint profile with a username/password credential. The platform wants the password
 * base64-encoded.
 */
@RequiresApi(Build.VERSION_CODES.O)
internal fun passpointConfiguration(
    password: String,
    fqdn: String,
    username: String,
    eapType: Int,
    nonEapInnerMethod: String,
    friendlyName: String,
    realm: String,
    caCertificate: X509Certificate,
) = PasspointConfiguration().apply {
    homeSp = HomeSp().apply {
        this.fqdn = fqdn
        this.friendlyName = friendlyName
    }
    credential = Credential().apply {
        this.realm = realm
        this.caCertificate = caCertificate
        userCredential = Credential.UserCredential().apply {
            this.username = username
            this.password = Base64.encodeToString(password.toByteArray(), Base64.NO_WRAP)
            this.eapType = eapType
            this.nonEapInnerMethod = nonEapInnerMethod
        }
    }
}
