package com.evderel.ct_android

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.nx.kv.commonutils.PrefUtils
import org.robolectric.RuntimeEnvironment
import io.reactivex.schedulers.Schedulers
import odu.OduHttpServer
import odu.OduState
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/**
 * The host side of the tests: points the phone's Wi-Fi gateway (as Robolectric reports it) at this machine,
 * where the ODU stand-in answers, starts screens as the system would and follows the screens they start.
 */
object AppHost {
    val app: Context get() = RuntimeEnvironment.getApplication()

    /** The ODU stand-in, fresh, on this machine's loopback (-Dodu.host); the phone's Wi-Fi gateway points there. */
    fun odu(): OduState {
        // Screens of earlier tests are never destroyed; their timers and requests stop here, as with a new process.
        Schedulers.shutdown()
        Schedulers.start()
        OduHttpServer.start()
        OduState.get().reset()
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val host = java.net.InetAddress.getByName(System.getProperty("odu.host", "127.0.0.1")).address
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { gateway = java.nio.ByteBuffer.wrap(host).order(java.nio.ByteOrder.LITTLE_ENDIAN).int })
        return OduState.get()
    }

    /** A fresh stand-in holding the session a finished login leaves on the phone: its auth id and the ODU [model]. */
    fun loggedIn(authId: String, model: Int = 2): OduState {
        val odu = odu()
        odu.authId = authId
        PrefUtils.put("AUTHID", authId)
        PrefUtils.put("MODEL", model)
        return odu
    }

    /** The stand-in camera (-Dcamera.frame) sees a QR code of [text]. */
    fun camera(text: String) {
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val img = BufferedImage(m.width, m.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until m.width) for (y in 0 until m.height) img.setRGB(x, y, if (m[x, y]) 0 else 0xFFFFFF)
        val png = File.createTempFile("camera", ".png").apply { deleteOnExit() }
        ImageIO.write(img, "png", png)
        System.setProperty("camera.frame", png.path)
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()

    /** Runs the main looper (and the clock, by [ms]) until [done] holds, while replies come back from the stand-in. */
    fun waitUntil(ms: Long = 15000, step: Long = 100, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting")
            Thread.sleep(20)
        }
    }

    /** The screen [from] started (waiting for it), created and resumed as the system would. */
    fun next(from: Activity, ms: Long = 15000): Activity {
        var intent: Intent? = null
        waitUntil(ms) { intent = shadowOf(from).nextStartedActivity; intent != null }
        val cls = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** The texts a view tree shows, in order. */
    fun texts(v: View?): List<String> = when {
        v == null || v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(a: Activity): List<String> = texts(a.window.decorView)
}
