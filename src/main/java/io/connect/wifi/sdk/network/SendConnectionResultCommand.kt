package io.connect.wifi.sdk.network

import io.connect.wifi.sdk.data.SessionData
import io.connect.wifi.sdk.internal.LogUtils

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * POSTs a connection-result JSON body to the session's result URL, authenticated with its API key.
 * Unlike the GET commands beside it, this one sends the body.
 */
internal class SendConnectionResultCommand(
    private val sessionData: SessionData,
) : NetworkCommand {

    @Throws(IOException::class)
    override fun sendRequest(body: String): String {
        val url = URL(sessionData.connectionResultUrl)
        LogUtils.debug("[SendConnectionResultCommand] Begin request:\nurl: $url")
        // HttpsURLConnection is a subclass, so https URLs take the same path.
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("x-api-key", sessionData.apiKey)
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.setRequestProperty("Accept", "application/json")
            connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }

            // An error status makes inputStream throw, which reaches the caller.
            val response = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            LogUtils.debug("[SendConnectionResultCommand] Response received\n$response")
            return response
        } finally {
            connection.disconnect()
        }
    }
}
