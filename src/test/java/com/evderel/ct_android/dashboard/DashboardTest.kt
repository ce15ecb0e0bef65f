/*
 * Runs the dashboard and device screens under Robolectric. Each test starts from dashboard(),
 * which logs in, builds MainTabActivity through create, start and resume, and waits until the
 * operator name shows. File-level helpers tap views, confirm the latest dialog and move the main
 * looper's clock forward, so countdowns of minutes pass with no real waiting. Only the back-key
 * test sleeps, because those presses are timed by the wall clock. Results are checked both on
 * screen and in the OduState fields and preferences that each action changes.
 */
package com.evderel.ct_android.dashboard

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.evderel.ct_android.AppHost
import com.evderel.ct_android.AppHost.next
import com.evderel.ct_android.AppHost.waitUntil
import com.evderel.ct_android.R
import com.evderel.ct_android.launcher.SplashActivity
import com.evderel.ct_android.page.dashboard.MainTabActivity
import com.evderel.ct_android.page.dashboard.about.AboutActivity
import com.evderel.ct_android.page.dashboard.about.WebActivity
import com.evderel.ct_android.page.dashboard.tab_home.DeviceRebootActivity
import com.evderel.ct_android.page.device_information.DeviceInfoActivity
import com.evderel.ct_android.page.device_settings.AdvanceSettingsActivity
import com.evderel.ct_android.page.device_settings.DeviceSettingsActivity
import com.evderel.ct_android.page.lan_status.LanStatusActivity
import com.evderel.ct_android.page.login.LoginActivity
import com.evderel.ct_android.page.network_settings.ResettingActivity
import com.evderel.ct_android.page.select_model.SelectModelActivity
import com.evderel.ct_android.page.wifi_scan.NetworkNotConnectActivity
import com.nx.kv.commonutils.PrefUtils
import odu.OduState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowProcess
import java.time.Duration

private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** A tap as the user makes it; the app's click handlers run on the main looper. */
private fun Activity.tap(id: Int) {
    findViewById<View>(id).performClick()
    // Idling runs the click handler and anything it posts before the test looks at the result;
    // unlike the other test files, these taps do not wait out a throttle.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * The latest dialog is assumed to be an AlertDialog, and the cast fails if it is not.
 */
private fun confirm() {
    (AppHost.latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * idleFor moves the looper's clock forward by s seconds and runs every task that falls due in that
 * span.
 */
private fun idleSeconds(s: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))

/** A logged-in start: the ODU holds the session the app keeps; the home tab has its first status. */
private fun dashboard(): ActivityController<MainTabActivity> {
    val odu = AppHost.loggedIn("dash-session")
    val ctl = Robolectric.buildActivity(MainTabActivity::class.java).setup()
    // The operator name matching odu.plmnName marks that the first status has reached the home
    // tab.
    waitUntil { ctl.get().text(R.id.txt_operator) == odu.plmnName }
    return ctl
}

/** Jobs 23–26: live status, log out, reboot, connect another ODU, leaving. */
@RunWith(RobolectricTestRunner::class)
class DashboardHomeTest {
    @Test
    fun homeShowsTheOdusLiveStatusAndRefreshesIt() {
        val ctl = dashboard()
        val main = ctl.get()
        assertEquals(listOf("ONLINE", "5G"), listOf(main.text(R.id.txt_status), main.text(R.id.txt_Connection_status)))
        // createdFromResId shows which drawable resource the signal icon was built from.
        assertEquals(R.mipmap.ic_signal_4, shadowOf(main.findViewById<ImageView>(R.id.img_signal).drawable).createdFromResId)
        // the ODU's throughput (about 6.5 MB/s down) is read every 5 s and shown in Mbps as "0dd.d"
        waitUntil { main.text(R.id.txt_down).isNotEmpty() }
        val first = main.text(R.id.txt_down)
        // 6.5 MB/s times 8 is about 52 Mbps, shown as "052.x"; the pattern accepts 050.0 to 069.9,
        // so the unit base and rounding need not match exactly.
        assertTrue(first, first.matches(Regex("0[56]\\d\\.\\d")) && main.text(R.id.down_unit) == "Mbps")
        // Doubling gives about 104 Mbps, so any later read differs from the first one; the 20 s
        // wait covers several 5 s reads.
        OduState.get().downRate *= 2 // the next read differs, whoever else reads the ODU meanwhile
        waitUntil(20000) { main.text(R.id.txt_down) != first }

        OduState.get().simStatus = "5"
        // Pausing and resuming makes the home tab read the status again, now with simStatus "5".
        ctl.pause().resume()
        waitUntil { main.text(R.id.txt_sim_status) == "No SIM" }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.layout_offline).visibility)
        assertTrue(AppHost.texts(AppHost.latestDialog()!!.window!!.decorView).contains("SIM card error"))
        // With no SIM, the throughput falls back to "n/a".
        waitUntil { main.text(R.id.txt_down) == "n/a" }
    }

    @Test
    fun logOutEndsTheSessionOnTheOdu() {
        val main = dashboard().get()
        main.tap(R.id.txt_logout)
        confirm()
        assertEquals(LoginActivity::class.java, next(main).javaClass)
        // Logging out must clear the session held in the ODU state, not only in the app.
        assertNull(OduState.get().authId)
    }

    @Test
    fun rebootCountsDownThenLooksForTheNetwork() {
        val main = dashboard().get()
        main.tap(R.id.device_reboot)
        confirm()
        val reboot = next(main)
        assertEquals(DeviceRebootActivity::class.java, reboot.javaClass)
        assertEquals(1, OduState.get().rebootCount)
        // The countdown starts at 240 s and may already have ticked once when it is read.
        assertTrue(reboot.text(R.id.count_num) in setOf("240s", "239s"))
        // Moving the clock forward 240 s ends the countdown, and the app then moves on to the
        // no-network screen.
        idleSeconds(240)
        assertEquals(NetworkNotConnectActivity::class.java, next(reboot).javaClass)
    }

    @Test
    fun connectAnotherOduForgetsThisOne() {
        val main = dashboard().get()
        main.tap(R.id.connect_another_device)
        confirm()
        // The defaults 2 and "x" differ from the expected 0 and "", so the check passes only if
        // the app wrote those values rather than removing the keys.
        assertEquals(listOf<Any>(0, ""), listOf(PrefUtils.get("MODEL", 2), PrefUtils.get("AUTHID", "x")))
        val splash = next(main)
        assertEquals(SplashActivity::class.java, splash.javaClass)
        // The splash screen then leads on to model selection.
        assertEquals(SelectModelActivity::class.java, next(splash).javaClass)
    }

    @Test
    fun backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        val main = dashboard().get()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        // 2100 ms puts the second press outside the 2 s window, so it counts only as a new first
        // press; the third press follows at once, falls inside the window and kills the process.
        Thread.sleep(2100) // the app times the presses by the wall clock
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}

/** Jobs 47–52: device information, LAN status, LED, factory reset, web admin address, About. */
@RunWith(RobolectricTestRunner::class)
class DashboardDeviceTest {
    @Test
    fun deviceInformationComesFromTheOdu() {
        val info = next(dashboard().get().apply { tap(R.id.device_information_cl) })
        assertEquals(DeviceInfoActivity::class.java, info.javaClass)
        // The MAC appearing marks that the ODU's reply has arrived, and the other fields are read
        // after it.
        waitUntil { info.text(R.id.txt_mac) == "AA:BB:CC:DD:EE:00" }
        val odu = OduState.get()
        // Model and SIM type are compared with fixed texts, and the rest with the ODU state's own
        // values.
        assertEquals(listOf(odu.imei, odu.iccid, odu.imsi, odu.msisdn, odu.fwApps, odu.fwModem, "NCQ2200B2V", "Nano SIM"),
            listOf(R.id.txt_imei, R.id.txt_iccid, R.id.txt_imsi, R.id.txt_msimdn, R.id.txt_firmware_version,
                R.id.txt_hardware_version, R.id.txt_model, R.id.sim_type).map { info.text(it) })
    }

    @Test
    fun lanStatusComesFromTheOdu() {
        val lan = next(dashboard().get().apply { tap(R.id.lan_status_cl) })
        assertEquals(LanStatusActivity::class.java, lan.javaClass)
        // The wait uses the last field; once it is filled, the others are read in one list.
        waitUntil { lan.text(R.id.txt_end) == "192.168.1.200" }
        assertEquals(listOf("192.168.1.1", "255.255.255.0", "192.168.1.1", "192.168.1.100"),
            listOf(R.id.txt_ip, R.id.txt_subnet_mask, R.id.txt_dns, R.id.txt_start).map { lan.text(it) })
    }

    private fun settings(): Activity =
        next(dashboard().get().apply { tap(R.id.device_settings_cl) }).also { assertEquals(DeviceSettingsActivity::class.java, it.javaClass) }

    @Test
    fun signalLedTurnsOffAndTheOduKeepsIt() {
        val settings = settings()
        val led = settings.findViewById<CompoundButton>(R.id.led_switch)
        // The LED starts on, so this wait makes sure the switch reflects the ODU before it is
        // toggled.
        waitUntil { led.isChecked }
        settings.tap(R.id.layout_switch)
        waitUntil { !led.isChecked }
        // Tapping the row, not the switch itself, turns the LED off, and the ODU keeps ledMode
        // "0".
        assertEquals("0", OduState.get().ledMode)
    }

    @Test
    fun factoryResetCountsDownThenAsksForTheModel() {
        val settings = settings()
        // The LED is set off first, so the later ledMode "1" shows that the reset restored it.
        OduState.get().ledMode = "0"
        settings.tap(R.id.factory_reset)
        confirm()
        val resetting = next(settings)
        assertEquals(ResettingActivity::class.java, resetting.javaClass)
        assertEquals(listOf(1, "1"), listOf(OduState.get().resetCount, OduState.get().ledMode))
        // After the 240 s countdown the app asks for the model again.
        idleSeconds(240)
        assertEquals(SelectModelActivity::class.java, next(resetting).javaClass)
    }

    @Test
    fun advancedSettingsShowTheOdusWebAddress() {
        val advanced = next(settings().apply { tap(R.id.advanced_settings) })
        assertEquals(AdvanceSettingsActivity::class.java, advanced.javaClass)
        assertEquals("https://" + System.getProperty("odu.host", "127.0.0.1"), advanced.text(R.id.web_url))
    }

    @Test
    fun aboutOpensTheTermsAndThePrivacyPages() {
        val about = next(dashboard().get().apply { tap(R.id.txt_about) })
        assertEquals(AboutActivity::class.java, about.javaClass)
        // Each row must open WebActivity with its own title and load the matching page from the
        // app's assets.
        for ((row, page, title) in listOf(
            Triple(R.id.layout_terms, "general_terms_and_conditions.html", "Terms and conditions"),
            Triple(R.id.layout_privacy, "privacy_policy.html", "Privacy policy"))) {
            val web = next(about.apply { tap(row) })
            assertEquals(WebActivity::class.java, web.javaClass)
            assertEquals(title, web.findViewById<Toolbar>(R.id.toolbar).title)
            val view = web.findViewById<FrameLayout>(R.id.web_layout).getChildAt(0) as WebView
            assertEquals("file:///android_asset/$page", shadowOf(view).lastLoadedUrl)
            // Reading the asset directly checks that the page exists and carries the same title as
            // the toolbar.
            assertTrue(web.assets.open(page).reader().readText().contains("<title>$title</title>"))
        }
    }
}
