/*
 * Maps a null string to the empty string and returns anything else unchanged.
 */
package com.nx.kv.commonutils

object NullUtils {
    fun toString(s :String?): String {
        if (s == null){
            return ""
        }
        return s
    }
}
