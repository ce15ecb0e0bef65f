/*
 * Robolectric tests of the dashboard's Wi-Fi tab, its edit screens and the rejoin screens. setUp
 * takes a logged-in OduState from AppHost with band steering off and a named 5G main radio, and
 * openTab builds MainTabActivity on its second navigation item. Radios 0 and 1 are the main
 * networks shown in the t_ and f_ fields, and radios 2 and 3 are the guest ones. Clicks go
 * straight to performClick and time passes by idling the main looper, so reboot countdowns and
 * reconnect tries take no real time. A change that restarts the ODU's Wi-Fi is followed through
 * its countdown to a rejoin screen.
 */
package com.evderel.ct_android.wifi

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.Utils
import com.evderel.ct_android.AppHost
import com.evderel.ct_android.AppHost.next
import com.evderel.ct_android.AppHost.texts
import com.evderel.ct_android.AppHost.waitUntil
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.page.dashboard.MainTabActivity
import com.evderel.ct_android.page.dashboard.tab_wifi.EditBandSteeringWifiActivity
import com.evderel.ct_android.page.dashboard.tab_wifi.EditGuestWifiActivity
import com.evderel.ct_android.page.dashboard.tab_wifi.EditMainWifiActivity
import com.evderel.ct_android.page.dashboard.tab_wifi.WifiGuestFragment
import com.evderel.ct_android.page.dashboard.tab_wifi.WifiMainFragment
import com.evderel.ct_android.page.rejoin_wifi.RejoinBandSteeringManuallyWifiSsidCodeActivity
import com.evderel.ct_android.page.rejoin_wifi.RejoinUnableToConnectActivity
import com.evderel.ct_android.page.rejoin_wifi.RejoinWifiActivity
import com.evderel.ct_android.page.rejoin_wifi.RejoinWifiConnectingActivity
import com.evderel.ct_android.page.rejoin_wifi.RejoinWifiManuallyWifiSsidCodeActivity
import com.evderel.ct_android.widget.BandSteeringBottomDialog
import com.evderel.ct_android.widget.EditWifiProgressBar
import com.evderel.ct_android.widget.QrCodeDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import odu.OduState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Jobs 27–33: the Wi-Fi tab of the dashboard, its edit screens and the rejoin screens, against the ODU stand-in. */
@RunWith(RobolectricTestRunner::class)
class WifiTabTest {
    private lateinit var odu: OduState
    /**
     * Kept so a test can pause and resume the dashboard. main reads it afresh each time, so both
     * need openTab to have run first.
     */
    private lateinit var tab: ActivityController<MainTabActivity>
    private val main get() = tab.get()

    @Before
    fun loggedIn() {
        odu = AppHost.loggedIn("wifi-session")
        odu.bsEnable = "0"
        odu.radios[1].ssid = "ODU-1-5G"
        odu.radios[1].wpa_PSK = "fivegig123"
        // Cleared here so the lost-link test can see a successful rejoin set it.
        OduApplication.isNeedRefreshWifi = false
        Utils.init(AppHost.app as Application) // what blankj's own start-up provider does on a phone: it tracks the open screens
    }

    /**
     * With 0 ms this runs only what is already due; a larger value moves the looper clock on and
     * also runs delayed posts.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun tap(v: View) {
        v.performClick()
        idle()
    }

    private fun tap(a: Activity, id: Int) = tap(a.findViewById<View>(id))

    private fun confirm() = tap((AppHost.latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))

    /**
     * Returns the newest attached fragment of type F; if there is none, last() throws
     * NoSuchElementException.
     */
    private inline fun <reified F : Fragment> page(a: FragmentActivity = main): F =
        a.supportFragmentManager.fragments.filterIsInstance<F>().last()

    private fun Fragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()

    /**
     * Calls setText and then idles, so text watchers and the posts they make run before the test
     * reads errors or the save button.
     */
    private fun Activity.type(id: Int, s: String) {
        findViewById<EditText>(id).setText(s)
        idle()
    }

    /** The dashboard, switched to its Wi-Fi tab. */
    private fun openTab(): MainTabActivity {
        tab = Robolectric.buildActivity(MainTabActivity::class.java).setup()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_second
        idle()
        return main
    }

    private fun wifiTab(): MainTabActivity =
        openTab().also { waitUntil { main.supportFragmentManager.fragments.any { it is WifiMainFragment && it.view != null } } }

    private fun edit(): Activity {
        tap(main, R.id.edit)
        return next(main).also { idle() }
    }

    /** The next screen of class [cls] the app started, passing over others started meanwhile (a lost link opens more). */
    private fun <A : Activity> nextOf(cls: Class<A>): A {
        var intent: Intent? = null
        waitUntil(step = 1000) {
            // Intents of other classes are taken off the queue and lost. The wait goes on until
            // one of the wanted class turns up.
            do intent = shadowOf(main).nextStartedActivity while (intent != null && intent!!.component!!.className != cls.name)
            intent != null
        }
        // Builds and sets up the screen from the found intent, because a recorded started intent
        // runs no code by itself.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Waits for the "WiFi rebooting..." countdown and lets it run out. */
    private fun rebootCountdown(ms: Long) {
        // The safe cast keeps the wait going while a different dialog is the latest one.
        waitUntil { (AppHost.latestDialog() as? EditWifiProgressBar)?.isShowing == true }
        // Runs one second past the countdown so that whatever it triggers is posted and run.
        idle(ms + 1000)
    }

    private fun qrText(): String {
        val bmp = (page<QrCodeDialog>().dialog!!.findViewById<ImageView>(R.id.wifi_qrcode).drawable as BitmapDrawable).bitmap
        // Copies the QR bitmap's pixels into an array for ZXing, which decodes the payload text.
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text
    }

    @Test
    fun mainPageShowsBothBandsOfTheOdu() {
        val f = page<WifiMainFragment>(wifiTab())
        assertEquals(listOf("ODU-1", "secret123", "ODU-1-5G", "fivegig123"),
            listOf(R.id.t_ssid, R.id.t_password, R.id.f_ssid, R.id.f_password).map { f.text(it) })
        assertFalse(f.view!!.findViewById<Switch>(R.id.switch_band_steering).isChecked)
    }

    @Test
    fun guestPageShowsGuestWifiAndSharesItAsQr() {
        odu.radios[2].enable = "1"
        odu.radios[3].enable = "1"
        odu.radios[3].ssid = "Guest-5G"
        odu.radios[3].secu_mode = "0"
        wifiTab().findViewById<ViewPager>(R.id.work_viewpager).currentItem = 1
        idle()
        val g = page<WifiGuestFragment>()
        assertEquals(listOf("ODU-1-Guest", "guest1234", "Guest-5G"), listOf(R.id.t_ssid, R.id.t_password, R.id.f_ssid).map { g.text(it) })
        tap(g.view!!.findViewById(R.id.t_wifi_qrcode))
        // The payload holds the SSID, the security type and the password in the WIFI: form.
        assertEquals("WIFI:S:ODU-1-Guest;T:WPA;P:guest1234", qrText())
        tap(g.view!!.findViewById(R.id.f_wifi_qrcode))
        // secu_mode "0" on radio 3 turns the type into nopass, yet the password field still
        // appears.
        assertEquals("WIFI:S:Guest-5G;T:nopass;P:guest1234", qrText())
    }

    @Test
    fun editMainWifiRefusesBadNamesAndPasswords() {
        wifiTab()
        val e = edit() as EditMainWifiActivity
        val save = e.findViewById<View>(R.id.btn_save)
        // Before any edit, save is disabled.
        assertFalse(save.isEnabled)
        fun name(s: String): String? {
            e.type(R.id.t_network_name, s)
            // The error is read only when save is off, so a null result means the name was
            // accepted.
            return if (save.isEnabled) null else e.findViewById<TextInputLayout>(R.id.t_network_name_til).error.toString()
        }
        assertEquals("Must be 1-32 characters", name(""))
        // The name may not repeat the 5G network's name or the guest network's name.
        assertEquals("Already been used as 5G network name.", name("ODU-1-5G"))
        assertEquals("Already been used as guest network name.", name("ODU-1-Guest"))
        assertEquals("Cannot start or end with space", name("Home "))
        assertEquals("Cannot contain any of the following characters: / > <", name("Home<1>"))
        // Forty characters are accepted after being cut to 32.
        assertNull(name("H".repeat(40)))
        assertEquals(32, e.findViewById<EditText>(R.id.t_network_name).length())
        e.type(R.id.f_password, "short12")
        assertFalse(save.isEnabled)
        assertEquals("Must be 8-63 characters", e.findViewById<TextInputLayout>(R.id.f_password_til).error.toString())
        e.type(R.id.f_password, "fivegig123")
        assertTrue(save.isEnabled)
        val toolbar = e.findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's back arrow is its first ImageButton child; with unsaved changes it asks
        // before leaving.
        tap((0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton })
        assertTrue(texts(AppHost.latestDialog()!!.window!!.decorView).contains("Discard changes?"))
        // Confirming the discard finishes the editor.
        confirm()
        assertTrue(e.isFinishing)
    }

    @Test
    fun editMainWifiSavesAndTheRejoinScreenShowsTheNewNetworks() {
        wifiTab()
        val e = edit()
        e.type(R.id.t_network_name, "Home-24")
        e.type(R.id.f_network_name, "Home-5G")
        e.type(R.id.f_password, "newpass123")
        tap(e, R.id.btn_save)
        confirm()
        // Saving goes through a confirm dialog. After it, the ODU holds both new names and the new
        // 5G key.
        waitUntil { odu.radios[0].ssid == "Home-24" && odu.radios[1].ssid == "Home-5G" && odu.radios[1].wpa_PSK == "newpass123" }
        // Fields that were not edited stay as they were.
        assertEquals(listOf("secret123", "ODU-1-Guest"), listOf(odu.radios[0].wpa_PSK, odu.radios[2].ssid))
        odu.online = false // the ODU restarts its Wi-Fi under the new names: the phone loses it
        // The main Wi-Fi restart counts down 49 s here, while the band steering changes below
        // count down 110 s.
        rebootCountdown(49_000)
        val r = nextOf(RejoinWifiManuallyWifiSsidCodeActivity::class.java)
        assertTrue(texts(r).containsAll(listOf("Home-24", "secret123", "Home-5G", "newpass123")))
    }

    @Test
    fun editGuestWifiTurnsItOnUnderANewName() {
        wifiTab().findViewById<ViewPager>(R.id.work_viewpager).currentItem = 1
        idle()
        tap(page<WifiGuestFragment>().view!!.findViewById(R.id.go_guest_wifi_setting))
        val e = next(main).also { idle() } as EditGuestWifiActivity
        val save = e.findViewById<View>(R.id.btn_save)
        assertFalse(save.isEnabled)
        // Switching the guest Wi-Fi on is enough by itself to enable save.
        e.findViewById<Switch>(R.id.switch_gw).isChecked = true
        idle()
        assertTrue(save.isEnabled)
        // A guest name equal to the main network's name disables save.
        e.type(R.id.t_network_name, "ODU-1")
        assertFalse(save.isEnabled)
        e.type(R.id.t_network_name, "Cafe")
        tap(save)
        confirm()
        waitUntil(20_000) { e.isFinishing }
        // Both guest radios end up enabled. Radio 2 takes the new name, while radio 3 reads
        // ODU-1-Guest.
        assertEquals(listOf("Cafe", "1", "ODU-1-Guest", "1"), odu.radios.drop(2).flatMap { listOf(it.ssid, it.enable) })
    }

    @Test
    fun editBandSteeringWifiSetsTheOneNetwork() {
        // With band steering on, edit opens the band steering editor, which sets one name and key
        // for both radios.
        odu.bsEnable = "1"
        wifiTab()
        val e = edit() as EditBandSteeringWifiActivity
        e.type(R.id.t_password, "mesh")
        assertEquals("Must be 8-63 characters", e.findViewById<TextInputLayout>(R.id.t_password_til).error.toString())
        e.type(R.id.t_password, "meshpass1")
        e.type(R.id.t_network_name, "Mesh-1")
        tap(e, R.id.btn_save)
        confirm()
        rebootCountdown(110_000)
        // The single name and key land in the band steering fields and on both main radios.
        assertEquals(listOf("Mesh-1", "meshpass1", "Mesh-1", "meshpass1"),
            listOf(odu.bsSsid, odu.bsPsk, odu.radios[0].ssid, odu.radios[1].wpa_PSK))
        val r = next(e)
        assertTrue(r is RejoinBandSteeringManuallyWifiSsidCodeActivity)
        assertTrue(texts(r).containsAll(listOf("Mesh-1", "meshpass1")))
    }

    @Test
    fun bandSteeringSwitchTurnsItOffAndTheTabReloadsAfterRejoining() {
        odu.bsEnable = "1"
        val f = page<WifiMainFragment>(wifiTab())
        val v = f.view!!
        // While band steering is on, the separate 5G block is hidden.
        assertEquals(View.GONE, v.findViewById<View>(R.id.second_l).visibility)
        tap(v.findViewById(R.id.icon))
        assertTrue(page<BandSteeringBottomDialog>().dialog!!.isShowing)
        // switch_ct inside the bottom dialog turns band steering off once the change is confirmed.
        tap(v.findViewById(R.id.switch_ct))
        confirm()
        waitUntil { !v.findViewById<Switch>(R.id.switch_band_steering).isChecked }
        assertEquals("0", odu.bsEnable)
        rebootCountdown(110_000)
        val r = next(main)
        assertTrue(r is RejoinBandSteeringManuallyWifiSsidCodeActivity)
        // The ODU is still online, so connecting from the rejoin screen succeeds and both screens
        // finish.
        tap(r, R.id.connect_network)
        val c = next(r)
        waitUntil { c.isFinishing && r.isFinishing }
        // Pausing and resuming the dashboard reloads the tab, which then shows the 5G block again.
        tab.pause().resume()
        waitUntil { page<WifiMainFragment>().view?.findViewById<View>(R.id.second_l)?.visibility == View.VISIBLE }
        assertEquals("ODU-1-5G", page<WifiMainFragment>().text(R.id.f_ssid))
    }

    @Test
    fun lostLinkLeadsToRejoinUntilTheOduAnswersAgain() {
        // The ODU is offline before the dashboard opens, so opening it leads to
        // RejoinWifiActivity.
        odu.online = false
        openTab()
        val r = nextOf(RejoinWifiActivity::class.java)
        tap(r, R.id.connect_network)
        nextOf(RejoinWifiConnectingActivity::class.java) // tries every 5 s for 60 s
        val u = nextOf(RejoinUnableToConnectActivity::class.java)
        // Leaving the unable-to-connect screen returns to the same rejoin screen r, which is
        // tapped again below.
        tap(u, R.id.btn)
        assertTrue(u.isFinishing)
        odu.online = true
        tap(r, R.id.connect_network)
        val c = nextOf(RejoinWifiConnectingActivity::class.java)
        waitUntil { c.isFinishing && r.isFinishing }
        // A successful rejoin sets the flag that setUp cleared.
        assertTrue(OduApplication.isNeedRefreshWifi)
    }
}
