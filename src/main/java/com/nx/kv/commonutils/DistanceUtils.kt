/*
 * Formats a distance in metres: below 1000 as whole truncated metres, for example 999.9 gives
 * "999m", otherwise kilometres to one decimal, for example 1530 gives "1.5Km".
 */
package com.nx.kv.commonutils

import java.util.Locale

object DistanceUtils {

    fun getDistance(distance : Float): String {
        if (distance < 1000){
            return distance.toInt().toString() + "m"
        }

        val x = String.format(Locale.CHINESE,"%.1f" , distance / 1000)
        return x + "Km"
    }
}
