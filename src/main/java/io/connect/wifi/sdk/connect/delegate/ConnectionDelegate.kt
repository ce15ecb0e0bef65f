package io.connect.wifi.sdk.connect.delegate

/**
 * Asks the system to join one network.
 */
internal interface ConnectionDelegate {

    /**
     * Returns true when the system took the request at once (the commander then reports Success),
     * false when the outcome comes later: through the delegate's own status callback or the
     * screen's onActivityResult. Throws when the system refuses (the commander reports Error).
     */
    fun connect(): Boolean
}
