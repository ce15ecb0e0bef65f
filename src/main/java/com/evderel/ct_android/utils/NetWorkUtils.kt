package com.evderel.ct_android.utils

import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.net.InetAddress

/**
 * Whether the phone reaches the internet, judged by looking up a public host's address.
 */
object NetWorkUtils {
    /** Looks up [host] (a host name, or a URL naming one) off the main thread; [result] runs on the main thread. */
    fun isNetWorkAvailableOfDNS(host: String, result: (Boolean) -> Unit) {
        val name = Uri.parse(host).host ?: host
        Thread {
            val ok = try {
                InetAddress.getByName(name).address.isNotEmpty()
            } catch (e: Exception) {
                false
            }
            Handler(Looper.getMainLooper()).post { result(ok) }
        }.start()
    }
}
