/*
 * Two connection outcomes, each carrying its label as a string.
 */
package io.connect.wifi.sdk.analytics

enum class ConnectStatus(val infoName: String) {
    Success("Success"),
    Error("Error")
}
