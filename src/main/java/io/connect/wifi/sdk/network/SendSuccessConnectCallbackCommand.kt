/*
 * GET command that uses the URL from its constructor and the API key from its session data, read
 * at each request.
 */
package io.connect.wifi.sdk.network

import io.connect.wifi.sdk.data.SessionData

internal class SendSuccessConnectCallbackCommand(
        private val sessionData: SessionData,
        private val url: String
) : BaseGetNetworkCommand() {

    override val urlLink: String
        get() = url

    override val apiKey: String
        get() = sessionData.apiKey
}
