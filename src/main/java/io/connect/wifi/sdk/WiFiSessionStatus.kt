/*
 * Defines a closed set of Wi-Fi session statuses, so a `when` over them must handle every case.
 * Singleton objects mark payload-free states, and data classes carry a reason, payload or
 * identifier.
 */
package io.connect.wifi.sdk

sealed class WiFiSessionStatus {
    object RequestConfigs : WiFiSessionStatus() {
        override fun toString(): String {
            return "RequestConfigs"
        }
    }

    /**
     * The `toString` override prints only the name, hiding `rules` and `traseId`, but generated
     * `equals` still compares both fields.
     */
    data class ReceivedConfigs(val rules: String, val traseId: String) : WiFiSessionStatus() {
        override fun toString(): String {
            return "ReceivedConfigs"
        }
    }

    /**
     * With no override, the generated `toString` includes the exception.
     */
    data class RequestConfigsError(val reason: Exception) : WiFiSessionStatus()

    object Connecting : WiFiSessionStatus() {
        override fun toString(): String {
            return "Connecting"
        }
    }

    object Success : WiFiSessionStatus() {
        override fun toString(): String {
            return "Success"
        }
    }

    data class Error(val reason: Exception) : WiFiSessionStatus()

    object CancelSession : WiFiSessionStatus() {
        override fun toString(): String {
            return "CancelSession"
        }
    }


    /**
     * The override keeps `url` out of the string form.
     */
    data class ConnectionByLinkSend(val url: String) : WiFiSessionStatus(){
        override fun toString(): String {
            return "ConnectionByLinkSend"
        }
    }
    /**
     * `response` may be null; `ssid` below is nullable too.
     */
    data class ConnectionByLinkSuccess(val response: String?) : WiFiSessionStatus()
    data class ConnectionByLinkError(val reason: Exception) : WiFiSessionStatus()
    data class CreateWifiConfigError(val reason: Exception) : WiFiSessionStatus()
    data class NotFoundWiFiPoint(val ssid: String?) : WiFiSessionStatus()
}
