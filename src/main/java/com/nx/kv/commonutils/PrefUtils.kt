package com.nx.kv.commonutils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Key-value store over one SharedPreferences file. Strings, Ints, Booleans, Longs and Floats are
 * stored as themselves; lists and beans as Gson JSON, read back as the type the caller expects.
 */
object PrefUtils {

    @PublishedApi
    internal lateinit var sp: SharedPreferences

    @PublishedApi
    internal val gson = Gson()

    fun init(context: Context) {
        sp = context.applicationContext.getSharedPreferences("odu_prefs", Context.MODE_PRIVATE)
    }

    /**
     * The stored value of the default's kind, or the default when the key is absent.
     */
    @Suppress("UNCHECKED_CAST")
    inline operator fun <reified T> get(key: String, default: T): T {
        if (!sp.contains(key)) return default
        return when (default) {
            is String -> sp.getString(key, default)
            is Int -> sp.getInt(key, default)
            is Boolean -> sp.getBoolean(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            else -> gson.fromJson<T>(sp.getString(key, null), object : TypeToken<T>() {}.type)
        } as T
    }

    /**
     * A null value removes the key.
     */
    fun put(key: String, value: Any?) {
        val editor = sp.edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, gson.toJson(value))
        }
        editor.apply()
    }
}
