/*
 * Robolectric tests of what login leads to once the ODU's SIM has been checked. Each test sets
 * fields on the OduState taken from AppHost in setUp and logs in through SimSteps.login, which
 * uses model 2 unless told otherwise. It then asserts the screen the app starts next, the dialog
 * it shows, or the SIM fields the app changed on the ODU. The PIN and PUK tests type into
 * EnterPinActivity through enter, whose taps wait out the 500 ms click throttle, and expect status
 * "2" once the SIM is open.
 */
package com.evderel.ct_android.sim

import android.widget.TextView
import com.evderel.ct_android.AppHost
import com.evderel.ct_android.AppHost.next
import com.evderel.ct_android.AppHost.texts
import com.evderel.ct_android.AppHost.waitUntil
import com.evderel.ct_android.R
import com.evderel.ct_android.page.check_sim.NanoSimErrorActivity
import com.evderel.ct_android.page.dashboard.MainTabActivity
import com.evderel.ct_android.page.pin.EnterPinActivity
import com.evderel.ct_android.page.simInfo.CheckingProfileBluetoothActivity
import com.evderel.ct_android.page.wifi_setting.WifiSettingActivity
import com.evderel.ct_android.sim.SimSteps.dialog
import com.evderel.ct_android.sim.SimSteps.login
import com.evderel.ct_android.sim.SimSteps.press
import com.evderel.ct_android.sim.SimSteps.started
import com.evderel.ct_android.sim.SimSteps.startedName
import com.evderel.ct_android.sim.SimSteps.tap
import odu.OduState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs C10–C12: after login the SIM is checked; a locked SIM is opened with its PIN, a blocked one with its PUK. */
@RunWith(RobolectricTestRunner::class)
class SimCheckTest {
    private lateinit var odu: OduState

    @Before
    fun setUp() {
        odu = AppHost.odu()
    }

    @Test
    fun readySimWithWifiAlreadySetUpGoesToTheDashboard() {
        // This is the value the first Wi-Fi setup leaves here (see SimSetupTest); with it set, a
        // ready SIM skips the Wi-Fi setting screen.
        odu.wifiChanged = "000000000001"
        assertEquals(MainTabActivity::class.java.name, startedName(login()))
    }

    @Test
    fun missingOrInvalidSimSaysWhyAndOpensTheErrorScreen() {
        // Statuses "5" and "7" both lead to NanoSimErrorActivity, and only the dialog text tells
        // them apart.
        for ((status, why) in listOf("5" to "No SIM card detected.", "7" to "The SIM card is invalid.")) {
            odu.simStatus = status
            val check = login()
            assertEquals(NanoSimErrorActivity::class.java.name, startedName(check))
            assertEquals(why, shadowOf(dialog("Check the ODU SIM card")).message.toString())
        }
    }

    @Test
    fun esimModelWithoutProfileTakesTheProfilePath() {
        odu.esim = "1"
        odu.simStatus = "5"
        odu.esimProfiles.clear()
        // With model 3 and esim "1", a missing SIM and no profiles send login to the Bluetooth
        // profile check. The whole intent is read so its isDownLoad extra can be checked.
        val i = started(login(3))
        assertEquals(CheckingProfileBluetoothActivity::class.java.name, i.component!!.className)
        assertEquals("2", i.getStringExtra("isDownLoad"))
    }

    private fun enter(pin: EnterPinActivity, code: String) {
        pin.findViewById<TextView>(R.id.edit_sim).text = code
        tap(pin.findViewById(R.id.btn_confirm))
    }

    @Test
    fun lockedSimCountsAWrongPinThenOpensWithTheRightOne() {
        odu.simStatus = "3"
        odu.pinLock = true
        odu.wifiChanged = "000000000001"
        val pin = next(login()) as EnterPinActivity
        // pinRetries is not set here, and the screen reports three tries; the one wrong PIN below
        // brings it to 2.
        waitUntil { "3 attempts remaining." in texts(pin) }
        val edit = pin.findViewById<TextView>(R.id.edit_sim)
        // Four digits enable confirm and nine digits disable it.
        edit.text = "1234"
        assertTrue(pin.findViewById<TextView>(R.id.btn_confirm).isEnabled)
        edit.text = "123456789"
        assertFalse(pin.findViewById<TextView>(R.id.btn_confirm).isEnabled)

        tap(pin.findViewById(R.id.remember_pin))
        waitUntil { odu.rememberPin }

        enter(pin, "0000")
        press(dialog("Incorrect PIN"))
        assertEquals(2, odu.pinRetries)
        assertTrue("2 attempts remaining." in texts(pin))

        // 1234 is taken as the SIM's PIN. The status then reads "2", and because Wi-Fi is already
        // set, the dashboard opens.
        enter(pin, "1234")
        assertEquals(MainTabActivity::class.java.name, startedName(pin))
        assertEquals("2", odu.simStatus)
    }

    @Test
    fun blockedSimTakesPukAndMatchingNewPin() {
        odu.simStatus = "4"
        // Status "4" with no PIN tries left opens the PUK path, which shows ten tries.
        odu.pinRetries = 0
        odu.pinLock = true
        val pin = next(login()) as EnterPinActivity
        waitUntil { "10 attempts remaining." in texts(pin) }

        // The entries are the PUK, the new PIN and its confirmation. The confirmation 4322
        // differs, so the screen goes back to Create new PIN while the PUK entered first is kept.
        enter(pin, "11112222")
        enter(pin, "4321")
        enter(pin, "4322")
        press(dialog("PINs did not match"))
        assertTrue("Create new PIN" in texts(pin))
        enter(pin, "4321")
        // The PUK is checked only once both PINs agree, and the wrong one costs one of the ten
        // tries.
        enter(pin, "4321")
        val wrong = dialog("Incorrect PUK")
        assertEquals("The code is incorrect. 9 attempts remaining.", shadowOf(wrong).message.toString())
        assertEquals(9, odu.pukRetries)
        press(wrong)
        assertTrue("9 attempts remaining." in texts(pin))

        enter(pin, odu.simPuk)
        enter(pin, "4321")
        enter(pin, "4321")
        // wifiChanged was never set in this test, so after the unlock the app goes to Wi-Fi setup
        // rather than the dashboard.
        assertEquals(WifiSettingActivity::class.java.name, startedName(pin))
        assertEquals("4321", odu.simPin)
        assertEquals("2", odu.simStatus)
    }
}
