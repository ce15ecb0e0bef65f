package com.nx.kv.projectstructureutils.base.net

/**
 * A failed request as the screens see it: a type and a message.
 */
class NetError(message: String?, val type: Int) : Exception(message) {

    companion object {
        /** The reply could not be read. */
        const val PARSE_ERROR = 0
        /** The device could not be reached (no route, refused, timed out, TLS). */
        const val NO_CONNECT_ERROR = 1
        /** Any other failure, e.g. an HTTP error status. */
        const val OTHER_ERROR = 5
        /** The device answered Status "sessionid_error": the session is no longer valid. */
        const val SESSION_ERROR = 6
    }
}
