/*
 * Performs an HTTP GET to a URL supplied by a subclass, sends that subclass's API key in a header,
 * and returns the response body as one string. Subclasses provide only urlLink and apiKey, and
 * sendRequest reads both on every call.
 */
package io.connect.wifi.sdk.network

import io.connect.wifi.sdk.internal.LogUtils

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import javax.net.ssl.HttpsURLConnection

abstract class BaseGetNetworkCommand : NetworkCommand {

    @Throws(IOException::class)
    override fun sendRequest(body: String): String {
        var connection: HttpURLConnection? = null
        var inStream: InputStream? = null

        try {
            val urlStr = urlLink
            val url = URL(urlStr)
            LogUtils.debug("[BaseGetNetworkCommand] Begin request:\nurl: $url")

            // Only the scheme prefix picks the cast; both branches use the same connection calls
            // afterwards.
            connection = if (urlStr.startsWith("https"))
                url.openConnection() as HttpsURLConnection
            else
                url.openConnection() as HttpURLConnection

            connection.requestMethod = "GET"
            connection.setRequestProperty("x-api-key", apiKey)
            connection.setRequestProperty("Host", url.host)
            connection.setRequestProperty("Accept", "application/json")

            // Reading inputStream sends the request, and an error status makes it throw, which
            // lands in the catch below.
            inStream = connection.inputStream

            val bReader = BufferedReader(InputStreamReader(inStream, "utf-8"))
            val strBuilder = StringBuilder()
            var line: String? = bReader.readLine()
            while (line != null) {
                // Each line is trimmed and joined with no separator, so "a \n b" becomes "ab".
                strBuilder.append(line.trim())
                line = bReader.readLine()
            }

            // Response
            val response = strBuilder.toString()
            LogUtils.debug("[BaseGetNetworkCommand] Response received\n$response")

            return response
        } catch (e: Throwable) {
            LogUtils.debug("[BaseGetNetworkCommand] Error", e)
            // Any failure, including IOException, reaches callers wrapped in a plain Exception
            // after being logged.
            throw Exception(e)
        } finally {
            connection?.disconnect()
            inStream?.close()
        }
    }

    internal abstract val urlLink: String
    internal abstract val apiKey: String
}
