/*
 * Drives the cellular screens under Robolectric against the ODU state held by OduState. Each test
 * sets that state's fields before launch and reads them back after the UI acts. Every test starts
 * from overview(), which logs in, applies the optional setUp block, opens the overview and waits
 * for the first LTE status in the LoginViewModel. Taps go through tap(), which waits past the
 * click throttle so that back-to-back taps are not dropped. Later screens are taken with
 * AppHost.next from the screen that started them, and dialogs are read and dismissed through the
 * latest AlertDialog.
 */
package com.evderel.ct_android.cellular

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.AppHost
import com.evderel.ct_android.AppHost.launch
import com.evderel.ct_android.AppHost.next
import com.evderel.ct_android.AppHost.waitUntil
import com.evderel.ct_android.R
import com.evderel.ct_android.page.apnSetting.ESimApnSettingActivity
import com.evderel.ct_android.page.dashboard.cellular_network.CellularNetworkActivity
import com.evderel.ct_android.page.internet_information.InternetInfoActivity
import com.evderel.ct_android.page.internet_information.InternetInfoResultActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.page.network_settings.NetworkSettingsActivity
import com.evderel.ct_android.page.pin.DbEnterPinActivity
import com.evderel.ct_android.page.rsrp.RadioDataActivity
import com.evderel.ct_android.page.simInfo.SimInfoActivity
import com.evderel.ct_android.utils.TDESUtils
import odu.OduState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Jobs L43–L46: the cellular overview and its rows, radio data, the SIM PIN lock, WAN info, network and APN settings. */
@RunWith(RobolectricTestRunner::class)
class CellularNetworkTest {

    /** Logged in (nano-SIM model) to a fresh stand-in, the overview open with its first status shown. */
    private fun overview(setUp: OduState.() -> Unit = {}): CellularNetworkActivity {
        // The setUp block runs before launch, so the activity's first fetch already sees the
        // changed ODU fields.
        AppHost.loggedIn("cell-7").setUp()
        val a = launch(CellularNetworkActivity::class.java)
        // A non-null LTE status item marks that the first reply reached the screen; checks made
        // before it would read empty rows.
        waitUntil { vm(a).lteStatusItemLiveData.value != null }
        return a
    }

    /**
     * Gets the LoginViewModel from the activity's own ViewModel store, whose LiveData the waits in
     * this class poll.
     */
    private fun vm(a: FragmentActivity) = ViewModelProviders.of(a).get(LoginViewModel::class.java)

    /** A tap, then past the app's 500 ms click throttle (RxView.clicks + throttleFirst). */
    private fun tap(a: Activity, id: Int) {
        // performClick returns true only when a click listener is set, so a view with no handler
        // fails here rather than at a later check.
        assertTrue(a.findViewById<View>(id).performClick())
        val t = System.currentTimeMillis()
        // 520 ms clears the 500 ms throttle with 20 ms to spare, counted on the wall clock because
        // the throttle counts real time.
        waitUntil { System.currentTimeMillis() - t > 520 }
    }

    private fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    private fun message(d: AlertDialog = dialog()) = shadowOf(d).message.toString()

    private fun pressOk() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the button's handler and whatever it posts before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pinEntry(pin: DbEnterPinActivity, code: String) {
        pin.findViewById<EditText>(R.id.edit_sim).setText(code)
        // Each entry is a full tap, so successive entries are spaced past the throttle.
        tap(pin, R.id.btn_confirm)
    }

    @Test
    fun rowsOpenTheirScreensOrTheSimDialog() {
        val a = overview()
        tap(a, R.id.layout_sim)
        assertEquals(SimInfoActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        tap(a, R.id.layout_internet)
        assertEquals(InternetInfoActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // With simStatus "5" the internet row must open nothing and show the SIM explanation
        // instead, and the PIN-lock row answers with "No SIM".
        val noSim = overview { simStatus = "5" }
        tap(noSim, R.id.layout_internet)
        assertNull(shadowOf(noSim).nextStartedActivity)
        assertEquals(noSim.getString(R.string.Check_ODU_SIM_card_des), message())
        pressOk()
        tap(noSim, R.id.layout_switch)
        // The message is polled because the dialog may appear only after the tap's throttle wait.
        waitUntil { message() == "No SIM" }
    }

    @Test
    fun radioDataShowsTheLteAndNrFigures() {
        val a = overview()
        tap(a, R.id.layout_radio_data)
        val radio = next(a) as RadioDataActivity
        val nr = radio.findViewById<TextView>(R.id.txt_5g)
        waitUntil { nr.isShown }
        // The figures come from the ODU state's defaults, because this test passes no setUp block.
        assertEquals("5G NSA", radio.findViewById<TextView>(R.id.txt_tech_status).text.toString())
        assertTrue(radio.findViewById<TextView>(R.id.txt_4g).text.contains("Band: B3\n"))
        assertTrue(radio.findViewById<TextView>(R.id.txt_4g).text.contains("RSRP (dBm): -85"))
        assertTrue(nr.text.contains("Band: n78\n") && nr.text.contains("RSRP (dBm): -90"))
    }

    @Test
    fun pinLockTurnsOnAndOffWithThePin() {
        val a = overview()
        val switch = a.findViewById<Switch>(R.id.sim_switch)
        // The first pass turns the lock on and the second turns it off, each with PIN 1234, ending
        // with the switch, pinLock and simStatus in agreement ("2" on, "1" off).
        for (on in listOf(true, false)) {
            tap(a, R.id.layout_switch)
            val pin = next(a) as DbEnterPinActivity
            pinEntry(pin, "1234")
            waitUntil { pin.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(pin).resultCode)
            // The PIN screen's OK result is handed back to the overview here, so the overview's
            // result handling runs before the switch is checked.
            shadowOf(a).receiveResult(pin.intent, Activity.RESULT_OK, null)
            assertEquals(on, switch.isChecked)
            assertEquals(on, OduState.get().pinLock)
            assertEquals(if (on) "2" else "1", OduState.get().simStatus)
        }
    }

    @Test
    fun wrongPinCountsDownThenPukAndAMismatchedNewPin() {
        // Two retries: the first wrong PIN leaves one attempt and the second blocks the SIM.
        val a = overview { pinRetries = 2 }
        tap(a, R.id.layout_switch)
        val pin = next(a) as DbEnterPinActivity
        pinEntry(pin, "9999")
        waitUntil { dialog().isShowing && message().contains("1 attempts remaining") }
        pressOk()

        pinEntry(pin, "9999")                                 // the last try: the SIM blocks
        waitUntil { dialog().isShowing && message() == pin.getString(R.string.sim_block_msg) }
        pressOk()   // unlock with the PUK
        // After the block dialog the ODU reports simStatus "4", and the same screen now asks for
        // the PUK instead of the PIN.
        assertEquals("4", OduState.get().simStatus)
        assertEquals(pin.getString(R.string.enter_puk), pin.findViewById<TextView>(R.id.tv_title).text.toString())

        // The PUK is followed by a new PIN and its confirmation; 4321 and 4322 differ, so the
        // mismatch message appears and no PIN is saved.
        pinEntry(pin, "12345678")
        pinEntry(pin, "4321")
        pinEntry(pin, "4322")
        assertEquals(pin.getString(R.string.confirm_not_match_des), message())
        pressOk()
        // The second attempt enters 4321 twice, which sets the new PIN and returns the SIM to
        // simStatus "2".
        pinEntry(pin, "4321")
        pinEntry(pin, "4321")
        waitUntil { pin.isFinishing }
        assertEquals("4321", OduState.get().simPin)
        assertEquals("2", OduState.get().simStatus)
    }

    @Test
    fun wanInfoShowsV4ThenV6AndALongValueInFull() {
        // 21 characters plus eight addresses of 43 characters each make 365 characters; the
        // full-text screen must show them unchanged, including the trailing space.
        val longIp = "2001:db8:10::1234/64 " + "fd00:abcd:ef01:2345:6789:abcd:ef01:2345/64 ".repeat(8)
        val a = overview { ipv6["ip"] = longIp }
        tap(a, R.id.layout_internet)
        val info = next(a) as InternetInfoActivity
        val v6 = info.findViewById<TextView>(R.id.txt_ip_v6)
        // The v6 row getting a background is used here as the sign that the info screen has filled
        // its rows.
        waitUntil { v6.background != null }
        assertEquals("10.64.12.34", info.findViewById<TextView>(R.id.txt_ip_v4).text.toString())
        assertEquals("2001:db8::53", info.findViewById<TextView>(R.id.txt_primarydns_v6).text.toString())
        // The click goes to the row around the text, and that row is what opens the full-value
        // screen.
        assertTrue((v6.parent as View).performClick())
        val full = next(info) as InternetInfoResultActivity
        assertEquals("IPv6 address", full.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals(longIp, full.findViewById<TextView>(R.id.txt_result).text.toString())
    }

    @Test
    fun manualApnIsSavedShownBackAndAutoApnRestored() {
        val a = overview()
        val odu = OduState.get()
        // Each call walks from the overview through network settings to the APN screen, waiting
        // for the LTE profile before it reads the PDN type.
        fun apnScreen(): ESimApnSettingActivity {
            tap(a, R.id.layout_network_settings)
            val settings = next(a) as NetworkSettingsActivity
            waitUntil { vm(settings).lteProfileItemLiveData.value != null }
            assertEquals("IPv4+v6", settings.findViewById<TextView>(R.id.txt_pdn_type).text.toString())
            tap(settings, R.id.apn_setting)
            return next(settings) as ESimApnSettingActivity
        }
        var apn = apnScreen()
        // With automatic APN on, the manual name row is hidden.
        assertEquals(View.GONE, apn.findViewById<View>(R.id.layout_name).visibility)
        tap(apn, R.id.r_switch)                               // automatic APN off: the manual fields
        apn.findViewById<EditText>(R.id.edt_name).setText("corp.apn")
        apn.findViewById<EditText>(R.id.edt_user).setText("bob")
        apn.findViewById<EditText>(R.id.edt_password).setText("s3cret!")
        apn.findViewById<Spinner>(R.id.spinner_type).setSelection(2)
        tap(apn, R.id.btn_save)
        waitUntil { odu.profileIndex != 0 }
        // Slot 1 is the first free profile, and slot 2 must stay unused ("0").
        assertEquals(1, odu.profileIndex)                      // the first free profile, the others stay free
        assertEquals("0", odu.apnProfiles[2].is_used)
        val p = odu.apnProfiles[1]
        // The auth method is stored as the spinner position, 2, written as a string.
        assertEquals(listOf("corp.apn", "bob", "2", "10"), listOf(p.apn_name, p.apn_user, p.apn_auth_method, p.type))
        // The password is kept as TDES hex; the comparison holds only because the same text
        // encrypts to the same hex each time.
        assertEquals(TDESUtils.encrypt("s3cret!"), p.apn_password)

        // Reopening must show the saved manual profile, with the password decrypted back to plain
        // text.
        apn = apnScreen()
        assertEquals(false, apn.findViewById<Switch>(R.id.apn_switch).isChecked)
        assertEquals("corp.apn", apn.findViewById<EditText>(R.id.edt_name).text.toString())
        assertEquals("s3cret!", apn.findViewById<EditText>(R.id.edt_password).text.toString())
        assertEquals(2, apn.findViewById<Spinner>(R.id.spinner_type).selectedItemPosition)
        tap(apn, R.id.r_switch)                               // automatic APN back on
        tap(apn, R.id.btn_save)
        // Turning automatic APN back on and saving returns profileIndex to 0.
        waitUntil { odu.profileIndex == 0 }
    }

    @Test
    fun apnPasswordTdesRoundTrip() {
        // The empty text and an 8-character text test the padding edges; encrypt gives hex, which
        // is turned into bytes, decrypted and read back as text.
        for (pw in listOf("", "s3cret!", "12345678")) {
            assertEquals(pw, TDESUtils.hexToString(TDESUtils.decrypt(TDESUtils.hexToByteArray(TDESUtils.encrypt(pw)))))
        }
        // 8 bytes of text plus a full 8-byte padding block make 16 bytes, which is 32 hex
        // characters.
        assertEquals(32, TDESUtils.encrypt("12345678").length)  // an aligned text still gets a padding block
    }
}
