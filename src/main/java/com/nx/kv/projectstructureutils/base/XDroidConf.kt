package com.nx.kv.projectstructureutils.base

/**
 * Switches of the base structure.
 */
object XDroidConf {
    /**
     * Debug logging (e.g. of permission requests); off unless the app turns it on.
     */
    @JvmField
    var DEV: Boolean = false
}
