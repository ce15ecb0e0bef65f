/*
 * Contract for sending a request body and getting the response text back.
 */
package io.connect.wifi.sdk.network

import java.io.IOException

interface NetworkCommand {
    @Throws(IOException::class)
    fun sendRequest(body: String): String
}
