/*
 * Holds the string tags and one numeric default used by the Bluetooth command code in this
 * package. Each string constant's value is spelled exactly like its own name, so a tag reads the
 * same whether it is seen as a name or as text. The object has no state or methods, and callers
 * only read these compile-time values.
 */
package com.evderel.ct_android.blue

object BluetoothApiConstants {

    /**
     * Each value must stay unique within the object, because two tags with equal text could not be
     * told apart by a string comparison.
     */
    const val HANDLE_NOTIFICATION = "HANDLE_NOTIFICATION"
    const val INITIATE_AUTHENTICATION = "INITIATE_AUTHENTICATION"
    const val AUTHENTICATE_CLIENT = "AUTHENTICATE_CLIENT"
    const val GET_BOUND_PROFILE_PACKAGE = "GET_BOUND_PROFILE_PACKAGE"
    const val HANDLE_NOTIFICATION_PROFILE = "HANDLE_NOTIFICATION_PROFILE"

    const val GET_REMEMBER_SIM_PIN = "GET_REMEMBER_SIM_PIN"
    const val SET_REMEMBER_SIM_PIN = "SET_REMEMBER_SIM_PIN"

    const val DOWNLOADING_PROFILE = "DOWNLOADING_PROFILE"
    const val UNLOCK_PUK = "UNLOCK_PUK"
    const val UNLOCK_PIN = "UNLOCK_PIN"
    const val SIM_PIN_LOCK = "SIM_PIN_LOCK"
    const val SIM_PIN_STATUS = "SIM_PIN_STATUS"


    /**
     * Settings
     *
     */
    const val PUT_SETTINGS_INFO = "PUT_SETTINGS_INFO"
    const val DEVICE_INFO = "DEVICE_INFO"
    const val APN_SETTINGS_INFO = "APN_SETTINGS_INFO"
    const val APN_SETTINGS_SIM_INFO = "APN_SETTINGS_SIM_INFO"
    const val APN_SETTINGS_Profile_INFO = "APN_SETTINGS_Profile_INFO"
    const val eSIM_APN_SETTINGS_SIM_INFO = "eSIM_APN_SETTINGS_SIM_INFO"
    const val eSIM_APN_SETTINGS_Profile_INFO = "eSIM_APN_SETTINGS_Profile_INFO"
    const val eSIM_APN_SETTINGS_Profile_INDEX = "eSIM_APN_SETTINGS_Profile_INDEX"
    const val eSIM_PROFILE_INDEX_INFO_NEW = "eSIM_PROFILE_INDEX_INFO_NEW"
    const val LTE_STATUS_INFO_ENTER = "LTE_STATUS_INFO_ENTER"
    //the information will used by Dashboard page
    const val LTE_STATUS_INFO_DASHBOARD = "LTE_STATUS_INFO_DASHBOARD"

    const val LOGOUT = "LOGOUT"
    const val SET_APN = "SET_APN"


    const val GET_eSIM_PROFILE = "GET_eSIM_PROFILE"
    const val GET_EID_OF_eSIM = "GET_EID_OF_eSIM"
    /**
     * the information will used by Login popup
     */
    const val LTE_STATUS_INFO_LOGIN = "LTE_STATUS_INFO_LOGIN"
    const val ENABLE_eSIM_PROFILE = "ENABLE_eSIM_PROFILE"
    const val DIS_ENABLE_eSIM_PROFILE = "DIS_ENABLE_eSIM_PROFILE"
    const val REMOVE_eSIM_PROFILE = "REMOVE_eSIM_PROFILE"
    const val FACTORY_RESET = "FACTORY_RESET"
    const val LOGIN = "LOGIN"

    /**
     * Login differs from LOGIN only in letter case, and Kotlin string equality is case-sensitive,
     * so the two are distinct tags.
     */
    const val Login = "Login"
    const val SIGNAL_INFO = "SIGNAL_INFO"
    const val THROUGHPUT_INFORMATION = "THROUGHPUT_INFORMATION"

    const val IPV4_INFO = "IPV4_INFO"

    const val IPV6_INFO = "IPV6_INFO"

    const val LTE_STATUS_INFO_SIGNAL = "LTE_STATUS_INFO_SIGNAL"

    const val LTE_STATUS_INFO_eSIM = "LTE_STATUS_INFO_eSIM"

    const val ASKEY_APN_INFO = "ASKEY_APN_INFO"

    const val LTE_STATUS_INFO_SIM_INFO = "LTE_STATUS_INFO_SIM_INFO"

    const val POST_ASKEY_APN_INFO_SINGLE = "POST_ASKEY_APN_INFO_SINGLE"

    const val PUT_ASKEY_APN_INFO_ACTIVE = "PUT_ASKEY_APN_INFO_ACTIVE"

    const val PUT_eSIM_ASKEY_APN_INFO = "PUT_eSIM_ASKEY_APN_INFO"

    const val PUT_ASKEY_APN_INFO_MORE = "PUT_ASKEY_APN_INFO_MORE"

    const val CELLULAR_INFO_EX = "CELLULAR_INFO_EX"

    /**
     * This is the only non-string member. Because it is const, its value is inlined into callers
     * at compile time, so changing it requires those callers to be rebuilt.
     */
    const val DEFAULT_WAVE_HEIGHT = 40

}
