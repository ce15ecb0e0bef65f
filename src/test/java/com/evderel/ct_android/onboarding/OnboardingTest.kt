/*
 * Walks the first-run flow from model choice through a guide, the label scan and joining the ODU's
 * Wi-Fi, to reaching login or a failure screen. setUp resets the static state the flow writes
 * (DataManager.scanCodeInfo, OduApplication.inType and isBandSteering). It also grants the camera,
 * location and Wi-Fi permissions the screens ask for. Helpers do by hand what the system would
 * otherwise do: scan() runs the scanner activity and returns its result, and panel() answers the
 * add-networks request with a chosen code. The main looper is idled after each tap and moved
 * forward by a set duration where the flow polls on a timer.
 */
package com.evderel.ct_android.onboarding

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiNetworkSuggestion
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Spinner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.evderel.ct_android.AppHost
import com.evderel.ct_android.AppHost.launch
import com.evderel.ct_android.AppHost.next
import com.evderel.ct_android.AppHost.waitUntil
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.bean.ScanCodeInfo
import com.evderel.ct_android.launcher.SplashActivity
import com.evderel.ct_android.page.login.LoginActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.page.qrcode.CheckingBluetoothActivity
import com.evderel.ct_android.page.select_model.SelectModelActivity
import com.evderel.ct_android.page.wifi_scan.BandSteeringManuallyWifiSsidCodeActivity
import com.evderel.ct_android.page.wifi_scan.ConnectingActivity
import com.evderel.ct_android.page.wifi_scan.JoinTheNetworkActivity
import com.evderel.ct_android.page.wifi_scan.ManuallyWifiCodeActivity
import com.evderel.ct_android.page.wifi_scan.ManuallyWifiSsidCodeActivity
import com.evderel.ct_android.page.wifi_scan.NetworkNotConnectActivity
import com.evderel.ct_android.page.wifi_scan.NotTheSelectModelActivity
import com.evderel.ct_android.page.wifi_scan.ScanUnableToConnectActivity
import com.evderel.ct_android.utils.DataManager
import com.nx.kv.commonutils.PrefUtils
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
import java.time.Duration

/** Jobs A2–A4 and B5–B8: pick the model, follow a guide, scan the label, join the ODU's Wi-Fi, reach it. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private lateinit var odu: OduState

    @Before
    fun setUp() {
        odu = AppHost.odu()
        // These are set on the classes rather than on an activity, so each test resets them before
        // it starts.
        DataManager.scanCodeInfo = ScanCodeInfo()
        OduApplication.inType = ""
        OduApplication.isBandSteering = false
        shadowOf(AppHost.app as Application).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE
        )
    }

    /**
     * Runs the main-thread work a tap has posted, so its effects are in place before the next
     * assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun tap(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        idle()
    }

    /** The screen [from] asked for, by class, without opening it. */
    private fun nextScreen(from: Activity): Class<*> {
        var intent: Intent? = null
        waitUntil { intent = shadowOf(from).nextStartedActivity; intent != null }
        // Turns the recorded class name into a Class, so tests can compare it with ::class.java.
        return Class.forName(intent!!.component!!.className)
    }

    /** Taps "scan": the scan screen's camera sees a label QR of [text]; its answer goes back to [join]. */
    private fun scan(join: JoinTheNetworkActivity, text: String) {
        // The camera text is set before the tap, so the scanner sees it as soon as it opens.
        AppHost.camera(text)
        tap(join, R.id.scan)
        val asked = shadowOf(join).nextStartedActivityForResult
        shadowOf(join).clearNextStartedActivities()   // started lists are shared: keep only what follows
        // Robolectric only records the request for a result, so the scanner is built and set up by
        // hand. Once it finishes, its result code and intent are passed back to join.
        val scanner = Robolectric.buildActivity(Class.forName(asked.intent.component!!.className)
            .asSubclass(Activity::class.java), asked.intent).setup().get()
        waitUntil { scanner.isFinishing }
        shadowOf(join).receiveResult(asked.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
    }

    /** The system's add-networks panel: the SSID it was asked to save; it answers [code]. */
    private fun panel(join: Activity, code: Int): String? {
        // Asserts that the request is the add-networks panel and reads the first suggestion's
        // SSID. It then replies RESULT_OK with a one-entry result list holding code. In these
        // tests code 0 lets join go on to ConnectingActivity, and code 1 keeps it where it is.
        val asked = shadowOf(join).nextStartedActivityForResult
        assertEquals(Settings.ACTION_WIFI_ADD_NETWORKS, asked.intent.action)
        shadowOf(join).clearNextStartedActivities()
        val ssid = asked.intent.getParcelableArrayListExtra<WifiNetworkSuggestion>(Settings.EXTRA_WIFI_NETWORK_LIST)!![0].ssid
        shadowOf(join).receiveResult(asked.intent, Activity.RESULT_OK,
            Intent().putIntegerArrayListExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST, arrayListOf(code)))
        return ssid
    }

    /** Waits until the screen's first question to the ODU has failed. */
    private fun failed(a: Activity) =
        waitUntil { ViewModelProvider(a as ViewModelStoreOwner).get(LoginViewModel::class.java).errorModelItemLiveData.value != null }

    @Test
    fun nanoModelGuideScanJoinAndReachLogin() {
        val select = next(launch(SplashActivity::class.java)) as SelectModelActivity
        idle()
        assertFalse(select.findViewById<View>(R.id.btn_confirm).isEnabled)   // the spinner's own first pick
        // Position 0 enables confirm and stores MODEL 2. The next test picks position 1 and gets
        // 3.
        select.findViewById<Spinner>(R.id.spinner_type).setSelection(0)
        idle()
        assertTrue(select.findViewById<View>(R.id.btn_confirm).isEnabled)
        tap(select, R.id.btn_confirm)
        assertEquals(2, PrefUtils.get<Int>("MODEL", 0))
        val guide = next(select)
        tap(guide, R.id.skip)
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.go_app).visibility)
        tap(guide, R.id.go_app)
        val light = next(guide)
        tap(light, R.id.btn)
        val join = next(light) as JoinTheNetworkActivity
        // By the time the join screen opens, the flow has set OduApplication.inType to "11".
        assertEquals("11", OduApplication.inType)

        // Going by the asserts: S gives the SSID and P the Wi-Fi password. WEB gives the admin
        // name and password split at the comma. BT gives a MAC with colons inserted. The trailing
        // NCQ2200 is what lets the label be accepted.
        scan(join, "WIFI:S:ODU-1;P:secret123;WEB:admin,pw1;BT:AABBCCDDEEFF;NCQ2200")
        assertEquals("ODU-1", panel(join, 0))
        with(DataManager.scanCodeInfo) {
            assertEquals(listOf("secret123", "admin", "pw1", "AA:BB:CC:DD:EE:FF"), listOf(password, webAdmin, webPassword, bt))
        }
        val connecting = next(join) as ConnectingActivity
        assertEquals(LoginActivity::class.java, nextScreen(connecting))
        // The MAC read from the label must match the ODU's btMac.
        assertEquals(odu.btMac, DataManager.scanCodeInfo.bt)
    }

    @Test
    fun eSimModelGuideLeadsToBluetoothCheck() {
        val select = launch(SelectModelActivity::class.java)
        idle()
        select.findViewById<Spinner>(R.id.spinner_type).setSelection(1)
        idle()
        assertTrue(select.findViewById<View>(R.id.btn_confirm).isEnabled)
        tap(select, R.id.btn_confirm)
        assertEquals(3, PrefUtils.get<Int>("MODEL", 0))
        val guide = next(select)
        tap(guide, R.id.skip)
        tap(guide, R.id.go_app)
        val light = next(guide)
        tap(light, R.id.btn)
        assertEquals(CheckingBluetoothActivity::class.java, nextScreen(light))
    }

    @Test
    fun labelRulesAndInvalidCode() {
        PrefUtils.put("MODEL", 2)
        val join = launch(JoinTheNetworkActivity::class.java)
        // A label without the NCQ2200 tag gets an "Invalid QR code" dialog, opens no panel and
        // leaves scanCodeInfo empty.
        scan(join, "WIFI:S:Home;P:pw;;")
        assertEquals("Invalid QR code", shadowOf(AppHost.latestDialog() as AlertDialog).title)
        assertNull(shadowOf(join).nextStartedActivityForResult)
        assertNull(DataManager.scanCodeInfo.ssid)

        // T: is the security type, not the password; WEB: needs exactly two parts; NCQ2200 in any case
        Thread.sleep(600)   // the scan button, tapped again after its throttle
        scan(join, "WIFI:S:ODU-2;P:pw2;T:WPA;WEB:a,b,c;BT:112233445566;ncq2200")
        assertEquals("ODU-2", panel(join, 1))
        with(DataManager.scanCodeInfo) {
            // T fills type, not password. WEB with three parts leaves webAdmin null. The lowercase
            // tag still passes.
            assertEquals(listOf("ODU-2", "pw2", "WPA", null, "11:22:33:44:55:66"), listOf(ssid, password, type, webAdmin, bt))
        }
        assertNull(shadowOf(join).nextStartedActivity)   // the panel failed: stay
    }

    @Test
    fun joinManuallyWithThePasswordCopied() {
        PrefUtils.put("MODEL", 2)
        val join = launch(JoinTheNetworkActivity::class.java)
        tap(join, R.id.connect_manually)
        assertEquals(ManuallyWifiCodeActivity::class.java, nextScreen(join))

        // The manual screen builds its 2.4GHz and 5GHz names and shows the password from
        // scanCodeInfo, so the values are set before the tap.
        DataManager.scanCodeInfo = ScanCodeInfo().apply { ssid = "ODU-1"; password = "secret123" }
        Thread.sleep(600)   // the same link, tapped again after its throttle
        tap(join, R.id.connect_manually)
        val manual = next(join) as ManuallyWifiSsidCodeActivity
        assertTrue(AppHost.texts(manual).containsAll(listOf("ODU-1-2.4GHz", "ODU-1-5GHz", "secret123")))
        tap(manual, R.id.copy_wifi)
        val clip = (AppHost.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("secret123", clip.getItemAt(0).text)
        tap(manual, R.id.connect_network)
        assertEquals(LoginActivity::class.java, nextScreen(next(manual)))

        // With band steering on, the Wi-Fi settings button on the unable-to-connect screen leads
        // to the band-steering manual screen, which shows the plain SSID.
        OduApplication.isBandSteering = true
        val steering = next(launch(ScanUnableToConnectActivity::class.java).also { tap(it, R.id.go_to_wifi_setting) })
        assertEquals(BandSteeringManuallyWifiSsidCodeActivity::class.java, steering.javaClass)
        assertTrue(AppHost.texts(steering).contains("ODU-1"))
    }

    @Test
    fun oduOfTheOtherModelSendsBackToModelSelection() {
        // Each pair sets MODEL and an esim value the app treats as the other model, so connecting
        // must report the mismatch and return to model selection.
        for ((model, esim) in listOf(2 to "1", 3 to "0")) {
            PrefUtils.put("MODEL", model)
            odu.esim = esim
            // The "isFrom" extra launches the screen as it is launched after a scan.
            val connecting = launch(ConnectingActivity::class.java, Intent(AppHost.app, ConnectingActivity::class.java).putExtra("isFrom", "Scan"))
            val other = next(connecting) as NotTheSelectModelActivity
            tap(other, R.id.btn)
            assertEquals(SelectModelActivity::class.java, nextScreen(other))
        }
    }

    @Test
    fun unreachableOduThenRetries() {
        PrefUtils.put("MODEL", 2)
        odu.online = false
        val scanned = Intent(AppHost.app, ConnectingActivity::class.java).putExtra("isFrom", "Scan")
        // it keeps asking every 5 s and goes on once the ODU is up
        val early = launch(ConnectingActivity::class.java, scanned)
        failed(early)
        // Twelve seconds of polls against an offline ODU start nothing. Once online, the next poll
        // reaches login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        assertNull(shadowOf(early).nextStartedActivity)
        odu.online = true
        assertEquals(LoginActivity::class.java, nextScreen(early))

        // after 60 s without an answer: the scan's unable-to-connect screen, whose retry scans again
        odu.online = false
        shadowOf(early).clearNextStartedActivities()   // polls still on their way when it came up
        val late = launch(ConnectingActivity::class.java, scanned)
        failed(late)
        // Sixty-one seconds passes the 60 s limit, so the scan's unable-to-connect screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        val unable = next(late) as ScanUnableToConnectActivity
        tap(unable, R.id.btn)
        assertEquals(JoinTheNetworkActivity::class.java, nextScreen(unable))

        // a saved session while the ODU is down: NetworkNotConnect; "try again" once it is up reaches login
        odu.authId = "s1"
        // A saved session needs the same value on both sides: odu.authId and "AUTHID" in
        // PrefUtils.
        PrefUtils.put("AUTHID", "s1")
        // Cleared through late because the started lists are shared. The next read then sees only
        // what the splash starts.
        shadowOf(late).clearNextStartedActivities()
        val notConnected = next(launch(SplashActivity::class.java)) as NetworkNotConnectActivity
        odu.online = true
        tap(notConnected, R.id.btn)
        assertEquals(LoginActivity::class.java, nextScreen(notConnected))
    }
}
