/*
 * Builds a WifiConfig from a WifiRule and remembers the result for each rule. The choice is made
 * in three stages: a known ruleName picks the variant first, then the device API level, and last
 * the rule's networkEncryption. If any field the chosen variant needs is missing, the method
 * returns null, and so does an unmatched encryption type. The cache belongs to each instance, so
 * two factories do not share results.
 */
package io.connect.wifi.sdk.internal

import android.os.Build
import io.connect.wifi.sdk.NetworkEncryption
import io.connect.wifi.sdk.WifiRule
import io.connect.wifi.sdk.config.WifiConfig

internal class WifiConfigFactory {

    /**
     * Lookups use WifiRule's equals and hashCode. Only non-null results are stored, so a rule that
     * failed is checked again on every call.
     */
    private val cache = HashMap<WifiRule, WifiConfig>()

    fun createConfig(rule: WifiRule?): WifiConfig? {
        rule ?: return null

        // A cache hit returns the earlier config without checking the fields again.
        cache[rule]?.let { return it }

        // Named methods take priority over the API level, so "wpa2_old_method" yields
        // SupportNetworkWpa2 even on API 30.
        val config = if (rule.ruleName == "wpa2_old_method") {
            val ssid = rule.ssid ?: return null
            val password = rule.password ?: return null
            WifiConfig.SupportNetworkWpa2(ssid, password, rule.hidden)
        } else if (rule.ruleName == "wpa2_api29_method") {
            val ssid = rule.ssid ?: return null
            val password = rule.password ?: return null
            WifiConfig.Wpa2PassphraseSuggestion(ssid, password)
        } else if (rule.ruleName == "wpa2_api30_method") {
            val ssid = rule.ssid ?: return null
            val password = rule.password ?: return null
            WifiConfig.Wpa2Api30(ssid, password)
        } else if (rule.ruleName == "passpoint_aoupc_method") {
            // Both Passpoint branches need all eight fields; missing any one of them returns null.
            val password = rule.password ?: return null
            val fqdn = rule.fqdn ?: return null
            val username = rule.username ?: return null
            val eapType = rule.eapType ?: return null
            val nonEapInnerMethod = rule.nonEapInnerMethod ?: return null
            val friendlyName = rule.friendlyName ?: return null
            val realm = rule.realm ?: return null
            val caCertificate = rule.caCertificate ?: return null
            WifiConfig.PasspointAddOrUpdateConfiguration(password, fqdn, username, eapType, nonEapInnerMethod, friendlyName, realm, caCertificate)
        } else if (rule.ruleName == "passpoint_30_method") {
            val password = rule.password ?: return null
            val fqdn = rule.fqdn ?: return null
            val username = rule.username ?: return null
            val eapType = rule.eapType ?: return null
            val nonEapInnerMethod = rule.nonEapInnerMethod ?: return null
            val friendlyName = rule.friendlyName ?: return null
            val realm = rule.realm ?: return null
            val caCertificate = rule.caCertificate ?: return null
            WifiConfig.PasspointResultConfiguration(password, fqdn, username, eapType, nonEapInnerMethod, friendlyName, realm, caCertificate)
        } else if (rule.ruleName == "wpa2_enterprise_eap_ttls_suggestion_method") {
            // Unlike the other named branches, this one also needs identity, caCertificate and
            // fqdn.
            val password = rule.password ?: return null
            val ssid = rule.ssid ?: return null
            val identity = rule.identity ?: return null
            val caCertificate = rule.caCertificate ?: return null
            val fqdn = rule.fqdn ?: return null
            WifiConfig.EnterpriseSuggestionConfiguration(ssid, password, identity, caCertificate, fqdn)
        } else if (Build.VERSION.SDK_INT == 29) {
            // for api lvl 29 we have to use wifi sugestion for any security type
            val ssid = rule.ssid ?: return null
            val password = rule.password ?: return null
            WifiConfig.Wpa2PassphraseSuggestion(ssid, password)
        } else if (Build.VERSION.SDK_INT >= 30) {
            val ssid = rule.ssid ?: return null
            val password = rule.password ?: return null
            WifiConfig.SuggestionNetworkList(ssid, password)
        } else when (rule.networkEncryption) {
            NetworkEncryption.WEP -> {
                val ssid = rule.ssid ?: return null
                val password = rule.password ?: return null
                WifiConfig.SupportNetworkWep(ssid, password, rule.hidden)
            }
            NetworkEncryption.WPA2 -> {
                val ssid = rule.ssid ?: return null
                val password = rule.password ?: return null
                WifiConfig.SupportNetworkWpa2(ssid, password, rule.hidden)
            }
            NetworkEncryption.WPA2EAP -> {
                val ssid = rule.ssid ?: return null
                val password = rule.password ?: return null
                // Only ssid and password are required here. A missing identity or
                // anonymousIdentity becomes an empty string, and a missing method becomes id 0.
                WifiConfig.SupportNetworkWpa2Eap(
                        ssid,
                        password,
                        rule.hidden,
                        rule.identity ?: "",
                        rule.anonymousIdentity ?: "",
                        rule.eapMethod?.id ?: 0,
                        rule.phase2Method?.id ?: 0)
            }
            else -> null
        }
        // Results are cached only after a config was built, so null is never stored.
        config?.let { cache[rule] = it }

        return config
    }
}
