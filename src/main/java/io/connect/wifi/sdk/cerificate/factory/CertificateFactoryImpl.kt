/*
 * Parses certificates behind a cache: createCertificate first asks the storage, using the raw
 * string itself as the key. Only on a miss does it decode and parse the string, and it stores any
 * result. A failed parse returns null and stores nothing, so the same bad input is decoded again
 * on every call.
 */
package io.connect.wifi.sdk.cerificate.factory

import android.util.Base64

import io.connect.wifi.sdk.cerificate.CertificateFactory
import io.connect.wifi.sdk.cerificate.CertificateStorage

import java.io.ByteArrayInputStream
import java.security.cert.X509Certificate

internal class CertificateFactoryImpl(
    private val storage: CertificateStorage,
) : CertificateFactory {

    override fun createCertificate(raw: String): X509Certificate? {
        val storedCertificate = storage.getCachedCertificate(raw)

        val certificate = storedCertificate ?: loadCertificate(raw)?.also {
            saveCertificate(raw, it)
        }

        return certificate
    }

    // Decodes a base64 DER certificate; any failure yields null
    private fun loadCertificate(raw: String): X509Certificate? = runCatching {
        ByteArrayInputStream(Base64.decode(raw, 0)).use {
            java.security.cert.CertificateFactory.getInstance("X.509")
                .generateCertificate(it) as X509Certificate
        }
    }.getOrNull()

    private fun saveCertificate(raw: String, cert: X509Certificate) {
        storage.cacheCertificate(raw, cert)
    }
}
