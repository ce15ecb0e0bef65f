/*
 * Reports connection results in two steps: the session data builds the request body from the
 * device data and the result list, and then a SendConnectionResultCommand for the same session
 * sends that body.
 */
package io.connect.wifi.sdk.analytics

import io.connect.wifi.sdk.data.DeviceData
import io.connect.wifi.sdk.data.SessionData
import io.connect.wifi.sdk.network.SendConnectionResultCommand

import org.json.JSONException

import java.io.IOException

internal class ConnectionResultAnalyticsCommand(
    private val sessionData: SessionData,
    private val dump: DeviceData,
    private val data: List<ConnectResult>,
) : AnalyticsCommand {

    @Throws(IOException::class, JSONException::class)
    override fun send() {
        val body = sessionData.toConnectionResultBody(dump, data)
        SendConnectionResultCommand(sessionData).sendRequest(body)
    }
}
