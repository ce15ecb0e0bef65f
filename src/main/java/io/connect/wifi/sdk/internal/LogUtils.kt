package io.connect.wifi.sdk.internal

/**
 * Shared singleton, so callers need no instance to call debug.
 */
internal object LogUtils {

    private const val TAG = "SmartWiFiSDK"

    // Logging is a no-op in this build.
    fun debug(text: String, error: Throwable? = null) {
    }
}
