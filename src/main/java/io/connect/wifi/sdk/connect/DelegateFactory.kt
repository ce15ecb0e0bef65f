/*
 * Chooses and caches the ConnectionDelegate for a given WifiConfig. The delegate class depends on
 * the config's subtype and, for newer-API configs, on the device's SDK level. The managers, the
 * activity-launch callback, the certificate factory and the status callback are held once and
 * passed only to the delegates whose constructors take them. Delegates are kept in a map keyed by
 * the config, so asking twice with an equal config returns the same instance, while a null result
 * is never stored.
 */
package io.connect.wifi.sdk.connect

import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build

import io.connect.wifi.sdk.ConnectStatus
import io.connect.wifi.sdk.cerificate.CertificateFactory
import io.connect.wifi.sdk.config.WifiConfig
import io.connect.wifi.sdk.connect.delegate.ConnectionDelegate
import io.connect.wifi.sdk.connect.delegate.EnterpriseSuggestionDelegate
import io.connect.wifi.sdk.connect.delegate.PasspointAddOrUpdateDelegate
import io.connect.wifi.sdk.connect.delegate.PasspointResultDelegate
import io.connect.wifi.sdk.connect.delegate.SuggestionListDelegate
import io.connect.wifi.sdk.connect.delegate.WebDelegate
import io.connect.wifi.sdk.connect.delegate.Wpa2Api29Delegate
import io.connect.wifi.sdk.connect.delegate.Wpa2Api30Delegate
import io.connect.wifi.sdk.connect.delegate.Wpa2Delegate
import io.connect.wifi.sdk.connect.delegate.Wpa2EapDelegate

import java.util.HashMap

internal class DelegateFactory constructor(
    private val wifiManager: WifiManager,
    private val connectivityManager: ConnectivityManager,
    private val startActivityForResult: (Intent, Int) -> Unit,
    private val certificateFactory: CertificateFactory,
    private val status: (ConnectStatus) -> Unit,
) {

    /**
     * Lookups depend on WifiConfig's equals and hashCode; entries are never removed, so each
     * delegate lives as long as this factory.
     */
    private val cache = HashMap<WifiConfig, ConnectionDelegate>()

    // Returns null when the config needs a newer API level than the device has
    fun provideDelegate(config: WifiConfig): ConnectionDelegate? {
        val cachedDelegate = cache[config]

        return if (cachedDelegate != null) {
            cachedDelegate
        } else {
            // The first three config types are built on every API level; each later branch needs O
            // (26), Q (29) or R (30).
            val newDelegate = when (config) {
                is WifiConfig.SupportNetworkWep -> {
                    WebDelegate(wifiManager, connectivityManager, config)
                }
                is WifiConfig.SupportNetworkWpa2 -> {
                    Wpa2Delegate(wifiManager, connectivityManager, config, status)
                }
                is WifiConfig.SupportNetworkWpa2Eap -> {
                    Wpa2EapDelegate(wifiManager, connectivityManager, config)
                }
                is WifiConfig.Wpa2PassphraseSuggestion -> {
                    // Example: on an API 29 device this branch yields a Wpa2Api29Delegate, while a
                    // Wpa2Api30 config on the same device yields null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Wpa2Api29Delegate(connectivityManager, config, status)
                    } else {
                        null
                    }
                }
                is WifiConfig.Wpa2Api30 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Wpa2Api30Delegate(config, status, startActivityForResult)
                    } else {
                        null
                    }
                }
                is WifiConfig.SuggestionNetworkList -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Unlike its neighbours, this delegate gets the activity-launch callback
                        // but no status callback.
                        SuggestionListDelegate(config, startActivityForResult)
                    } else {
                        null
                    }
                }
                is WifiConfig.PasspointAddOrUpdateConfiguration -> {
                    // Passpoint add-or-update needs only API 26 and is handed the WifiManager,
                    // whereas the result variant below needs R and works through the
                    // activity-launch callback instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        PasspointAddOrUpdateDelegate(
                            wifiManager, config, certificateFactory, status
                        )
                    } else {
                        null
                    }
                }
                is WifiConfig.PasspointResultConfiguration -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        PasspointResultDelegate(
                            config, certificateFactory, status, startActivityForResult
                        )
                    } else {
                        null
                    }
                }
                is WifiConfig.EnterpriseSuggestionConfiguration -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        EnterpriseSuggestionDelegate(
                            wifiManager, config, certificateFactory, status
                        )
                    } else {
                        null
                    }
                }
                else -> null
            }

            // Only real delegates are cached; a null result is computed again on the next call,
            // which gives null again on the same device.
            if (newDelegate != null) {
                cache[config] = newDelegate
            }

            newDelegate
        }
    }
}
