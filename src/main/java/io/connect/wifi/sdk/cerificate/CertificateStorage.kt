/*
 * Contract for caching parsed certificates by a string key and looking them up.
 */
package io.connect.wifi.sdk.cerificate

import java.security.cert.X509Certificate

internal interface CertificateStorage {

    fun cacheCertificate(key: String, cert: X509Certificate)

    fun getCachedCertificate(key: String): X509Certificate?
}
