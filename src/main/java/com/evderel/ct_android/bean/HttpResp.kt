/*
 * Pairs a Header with five String fields holding transaction, certificate and signature values.
 */
package com.evderel.ct_android.bean

data class HttpResp(
    val euiccCiPKIdToBeUsed: String,
    val header: Header,
    val serverCertificate: String,
    val serverSignature1: String,
    val serverSigned1: String,
    val transactionId: String
)
