/*
 * Contract for an analytics report whose send may fail with I/O or JSON errors.
 */
package io.connect.wifi.sdk.analytics

import org.json.JSONException

import java.io.IOException

internal interface AnalyticsCommand {

    @Throws(IOException::class, JSONException::class)
    fun send()
}
