package com.evderel.ct_android.utils

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.StringReader

object CtUtils {

    /**
     * The ODU's network name without a band suffix: the label may name one band's network
     * ("ODU-1-2.4GHz"), while the callers add "-2.4GHz" / "-5GHz" themselves.
     */
    fun getWifiName(ssid: String): String {
        return ssid.removeSuffix("-2.4GHz").removeSuffix("-5GHz")
    }

    /**
     * Whether the text is one whole JSON object or array (strictly parsed, nothing after it), so a
     * reply still arriving in pieces is not yet JSON.
     */
    fun isJson(text: String?): Boolean {
        if (text.isNullOrBlank()) return false
        return try {
            val reader = JsonReader(StringReader(text))
            val element = Gson().getAdapter(JsonElement::class.java).read(reader)
            (element.isJsonObject || element.isJsonArray) && reader.peek() == JsonToken.END_DOCUMENT
        } catch (e: Exception) {
            false
        }
    }
}
