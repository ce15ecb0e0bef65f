/*
 * Names SIM status codes as string constants, so comparisons must use string equality rather than
 * numbers.
 */
package com.evderel.ct_android.helper

object SimStatusHelper {
    const val BLOCKED                           = "4"
    const val NO_PIN_CODE_PROTECTION            = "1"
    const val LOCKED_BY_PIN_CODE                = "3"
    const val UNLOCK_PIN_CODE_PROTECTION        = "2"
    const val SIM_ERROR                         = "6"
    const val NO_SIM_CARD                       = "5"
    const val INVALID_SIM_CARD                  = "7"
    const val IN_PROGRESS                       = "8"
    /**
     * INITIAL_VALUE "0" lies outside the status codes "1" through "8".
     */
    const val INITIAL_VALUE                     = "0"
}
