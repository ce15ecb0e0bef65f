/*
 * Holds the per-session key and result URL, and turns connection results into the JSON body that
 * SendConnectionResultCommand posts.
 */
package io.connect.wifi.sdk.data

import io.connect.wifi.sdk.analytics.ConnectResult

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One SDK session: the key sent as x-api-key and the URL connection results are posted to.
 */
data class SessionData(
    val apiKey: String,
    val connectionResultUrl: String,
) {

    /**
     * {"device":{"manufacturer","model","sdk"},"results":[{"rule","ssid","status","raw"}]}; null
     * values are left out.
     */
    @Throws(JSONException::class)
    fun toConnectionResultBody(device: DeviceData, results: List<ConnectResult>): String {
        // Each result becomes one object. If raw is null, that entry carries only rule, ssid and
        // status.
        val resultArray = JSONArray()
        results.forEach {
            resultArray.put(
                JSONObject()
                    .putOpt("rule", it.rule.ruleName)
                    .putOpt("ssid", it.rule.ssid)
                    .put("status", it.status.infoName)
                    .putOpt("raw", it.raw)
            )
        }
        // An empty list still yields "results":[]. The device fields are non-null Kotlin values,
        // so they always appear, e.g. "device":{"manufacturer":"M","model":"X","sdk":28}.
        return JSONObject()
            .put(
                "device", JSONObject()
                    .put("manufacturer", device.manufacturer)
                    .put("model", device.model)
                    .put("sdk", device.sdkInt)
            )
            .put("results", resultArray)
            .toString()
    }
}
