package com.nx.kv.projectstructureutils.base.net.cache

import android.content.Context
import android.content.SharedPreferences

/**
 * Small string cache over its own SharedPreferences file (e.g. the names given to client devices).
 */
class SharedPref private constructor(context: Context) {

    private val sp: SharedPreferences =
        context.applicationContext.getSharedPreferences("shared_pref", Context.MODE_PRIVATE)

    fun getString(key: String?, defValue: String): String? = sp.getString(key, defValue)

    fun putString(key: String?, value: String) {
        sp.edit().putString(key, value).apply()
    }

    companion object {
        /**
         * A light wrapper; the preferences file itself is cached by the platform.
         */
        @JvmStatic
        fun getInstance(context: Context): SharedPref = SharedPref(context)
    }
}
