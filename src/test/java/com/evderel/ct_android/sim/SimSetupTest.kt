/*
 * Robolectric tests of the signal test screen and of first Wi-Fi setup. The signal test reads the
 * ODU's signalLevel and shows a rating. A second tap of the main button then either asks before
 * mounting, when the signal is weak, or goes straight to the dashboard, when it is strong. The
 * setup tests type a network name and password into WifiSettingActivity and check the message
 * shown under each field, as well as that Next is enabled only for good values. They also follow a
 * good pair onto the ODU and through CreateWifiActivity.
 */
package com.evderel.ct_android.sim

import android.app.AlertDialog
import android.os.Looper
import android.widget.TextView
import com.evderel.ct_android.AppHost
import com.evderel.ct_android.AppHost.launch
import com.evderel.ct_android.AppHost.next
import com.evderel.ct_android.AppHost.texts
import com.evderel.ct_android.AppHost.waitUntil
import com.evderel.ct_android.R
import com.evderel.ct_android.page.dashboard.MainTabActivity
import com.evderel.ct_android.page.mount_odu.SignalStrengthActivity
import com.evderel.ct_android.page.wifi_scan.BandSteeringManuallyWifiSsidCodeActivity
import com.evderel.ct_android.page.wifi_setting.CreateWifiActivity
import com.evderel.ct_android.page.wifi_setting.WifiSettingActivity
import com.evderel.ct_android.widget.FindPlaceDialog
import com.evderel.ct_android.sim.SimSteps.dialog
import com.evderel.ct_android.sim.SimSteps.loggedIn
import com.evderel.ct_android.sim.SimSteps.login
import com.evderel.ct_android.sim.SimSteps.press
import com.evderel.ct_android.sim.SimSteps.startedName
import com.evderel.ct_android.sim.SimSteps.tap
import com.google.android.material.textfield.TextInputLayout
import odu.OduState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Jobs F20 and G22: test the signal where the ODU goes; on first use, name the ODU's own Wi-Fi. */
@RunWith(RobolectricTestRunner::class)
class SimSetupTest {
    private lateinit var odu: OduState

    @Before
    fun setUp() {
        odu = AppHost.odu()
    }

    @Test
    fun weakSignalAsksBeforeMountingStrongGoesStraightOn() {
        odu.signalLevel = "2"
        // Gives the screen launched next a session without going through login.
        loggedIn()
        val s = launch(SignalStrengthActivity::class.java)
        val main = s.findViewById<TextView>(R.id.test_signal)
        tap(main)
        waitUntil { "Fair to poor" in texts(s) }
        assertTrue("5G" in texts(s))
        tap(s.findViewById(R.id.txt_help))
        assertTrue((s.supportFragmentManager.findFragmentByTag("tag") as FindPlaceDialog).dialog!!.isShowing)
        // The second tap on the same button acts on the result: at level 2 it asks before
        // mounting, and No leaves the app on this screen.
        tap(main)
        press(dialog("Mount the ODU in this place?"), AlertDialog.BUTTON_NEGATIVE)
        assertEquals(null, shadowOf(s).nextStartedActivity)

        odu.signalLevel = "5"
        // Runs the test again, now at level 5.
        tap(s.findViewById(R.id.tv_test_signal))
        waitUntil { "Excellent" in texts(s) }
        tap(main)
        assertEquals(MainTabActivity::class.java.name, startedName(s))
    }

    @Test
    fun firstSetupPutsTheNewWifiOnTheOdu() {
        // No wifiChanged is set, so a ready SIM leads from login to Wi-Fi setup, whose name field
        // is filled from the ODU.
        val setting = next(login()) as WifiSettingActivity
        val name = setting.findViewById<TextView>(R.id.network_name)
        waitUntil { name.text.toString() == "ODU-1" }
        name.text = "Home Net"
        setting.findViewById<TextView>(R.id.password).text = "Good-pass_1!"
        tap(setting.findViewById(R.id.next))
        val create = next(setting) as CreateWifiActivity
        waitUntil { "Creating your Wi-Fi network" in texts(create) }
        // The values reach the ODU's band steering SSID and key while the creating screen is still
        // shown, and wifiChanged is marked as well.
        assertEquals("Home Net", odu.bsSsid)
        assertEquals("Good-pass_1!", odu.bsPsk)
        assertEquals("000000000001", odu.wifiChanged)
        // Moves the main looper clock on by 111 s at once, so the creating screen's delayed steps
        // run without real waiting before it starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(111))
        assertEquals(BandSteeringManuallyWifiSsidCodeActivity::class.java.name, startedName(create))
    }

    @Test
    fun ssidAndPasswordRulesRefuseBadOnes() {
        loggedIn()
        val a = launch(WifiSettingActivity::class.java)
        val name = a.findViewById<TextView>(R.id.network_name)
        val pw = a.findViewById<TextView>(R.id.password)
        val next = a.findViewById<TextView>(R.id.next)
        waitUntil { name.text.toString() == "ODU-1" && next.isEnabled }
        fun ssid(s: String): String? {
            name.text = s
            return a.findViewById<TextInputLayout>(R.id.network_name_til).error?.toString()
        }
        fun pass(s: String): String? {
            pw.text = s
            return a.findViewById<TextInputLayout>(R.id.password_til).error?.toString()
        }
        assertEquals("Must be 1-32 characters", ssid(""))
        // This name has only four characters, yet it is rejected with the length message; the é
        // alone is enough to fail it.
        assertEquals("Must be 1-32 characters", ssid("Café"))
        assertEquals("Cannot start or end with space", ssid("Home "))
        assertEquals("Cannot contain any of the following characters: / > <", ssid("Home>Net"))
        assertFalse(next.isEnabled)
        // Forty characters give no error, because the field keeps only the first 32.
        assertEquals(null, ssid("x".repeat(40)))
        assertEquals(32, name.text.length)
        assertTrue(next.isEnabled)

        assertEquals("Must be 8-63 characters", pass("short12"))
        // The + gives the same length message even though the password has twelve characters.
        assertEquals("Must be 8-63 characters", pass("pass+word123"))
        assertEquals("Cannot start or end with space", pass(" password1"))
        assertFalse(next.isEnabled)
        // Over-long input is cut at 63 characters rather than flagged.
        assertEquals(null, pass("p".repeat(70)))
        assertEquals(63, pw.text.length)
        assertTrue(next.isEnabled)
    }
}
