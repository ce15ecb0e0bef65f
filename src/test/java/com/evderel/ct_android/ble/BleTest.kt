package com.evderel.ct_android.ble

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.text.method.HideReturnsTransformationMethod
import android.view.View
import android.widget.EditText
import com.evderel.ct_android.AppHost
import com.evderel.ct_android.AppHost.launch
import com.evderel.ct_android.AppHost.next
import com.evderel.ct_android.AppHost.waitUntil
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.bean.ScanCodeInfo
import com.evderel.ct_android.blue.BluetoothApiUtils
import com.evderel.ct_android.blue.BluetoothRtlManager
import com.evderel.ct_android.eSim.ScanESimConnectCodeActivity
import com.evderel.ct_android.page.login.BluetoothLoginActivity
import com.evderel.ct_android.page.mount_odu.OduNotFoundActivity
import com.evderel.ct_android.page.qrcode.BlueConnectingActivity
import com.evderel.ct_android.page.qrcode.BlueUnableToConnectActivity
import com.evderel.ct_android.page.qrcode.CheckingBluetoothActivity
import com.evderel.ct_android.page.simInfo.InternetConnectionActivity
import com.evderel.ct_android.page.wifi_scan.JoinTheNetworkActivity
import com.evderel.ct_android.utils.DataManager
import com.nx.kv.commonutils.PrefUtils
import odu.OduBle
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Jobs D13–D15: reach the ODU over Bluetooth LE from its label, log in over it, get the link back. */
@RunWith(RobolectricTestRunner::class)
class BleTest {
    private lateinit var odu: OduState
    /**
     * Getters rather than stored values, so every use reads the current adapter and the manager
     * created after setUp clears the singleton field.
     */
    private val adapter get() = BluetoothAdapter.getDefaultAdapter()
    private val manager get() = BluetoothRtlManager.getInstance()!!

    @Before
    fun setUp() {
        odu = AppHost.odu()
        OduBle.reset()
        // a new app process has no Bluetooth manager yet (its LiveData would still feed the last test's screens)
        BluetoothRtlManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        PrefUtils.put("MODEL", 3)
        // DataManager is shared across tests, so label data left by an earlier test is cleared
        // here.
        DataManager.scanCodeInfo = ScanCodeInfo()
        // All permissions the Bluetooth, camera and location steps may ask for are granted up
        // front, so no permission prompt interrupts a screen.
        shadowOf(AppHost.app as Application).grantPermissions(
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
        )
        // On by default; labelQrConnectsOverBluetooth switches it off first, to see the enable
        // request.
        shadowOf(adapter).setEnabled(true)
    }

    /**
     * With 0, only main-looper tasks due now run. idle(16) moves the clock 16 s, so delayed tasks
     * up to that long also run.
     */
    private fun idle(s: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))

    /** Clicks pass a 500 ms throttle, so taps on one view are spaced out. */
    private fun tap(a: Activity, id: Int) {
        // 550 ms is just past the 500 ms throttle, so two taps in a row on one view both count.
        Thread.sleep(550)
        a.findViewById<View>(id).performClick()
        idle()
    }

    /** The screen [from] starts next, without running it (the eSIM screens after login are another area's). */
    private fun started(from: Activity): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so a later call sees only screens
        // started after this one.
        waitUntil { intent = shadowOf(from).nextStartedActivity; intent != null }
        return intent!!
    }

    /**
     * Compares screens by class name without creating the next screen.
     */
    private fun nextScreen(from: Activity): Class<*> = Class.forName(started(from).component!!.className)

    private fun pressOk() {
        // Needs an alert dialog to be showing; with none, this call fails.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Null when no alert dialog has been shown yet, or when it has no title.
     */
    private fun dialogTitle() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title?.toString() }

    /** Taps "scan": the scanner's camera sees a QR of [text]; its answer goes back to [scan]. */
    private fun label(scan: Activity, text: String) {
        // The frame has to be in place before the tap, because the scanner reads it once it
        // starts.
        AppHost.camera(text)
        tap(scan, R.id.scan)
        val asked = shadowOf(scan).nextStartedActivityForResult
        // Robolectric records the start but does not run the scanner, so it is built here from the
        // recorded intent.
        val scanner = Robolectric.buildActivity(Class.forName(asked.intent.component!!.className)
            .asSubclass(Activity::class.java), asked.intent).setup().get()
        waitUntil { scanner.isFinishing }
        // Passes the scanner's result code and data back, as the system does when a screen started
        // for a result finishes.
        shadowOf(scan).receiveResult(asked.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
    }

    /** The label was scanned: BlueConnecting links to the ODU and opens the Bluetooth login. */
    private fun connected(): BluetoothLoginActivity {
        DataManager.scanCodeInfo = ScanCodeInfo().apply { bt = odu.btMac; webPassword = OduState.DEFAULT_PASSWORD }
        // The cast fails if BlueConnecting opens anything other than the login screen.
        return next(launch(BlueConnectingActivity::class.java)) as BluetoothLoginActivity
    }

    private fun logIn(login: Activity, password: String) {
        login.findViewById<EditText>(R.id.edt_password).setText(password)
        tap(login, R.id.btn_login)
    }

    @Test
    fun labelQrConnectsOverBluetooth() {
        // With the adapter off, CheckingBluetooth must ask the system to enable it.
        shadowOf(adapter).setEnabled(false)
        val checking = launch(CheckingBluetoothActivity::class.java)
        val asked = shadowOf(checking).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.intent.action)
        // Switched on before RESULT_OK arrives, so the screen finds the adapter enabled when it
        // checks.
        shadowOf(adapter).setEnabled(true)
        shadowOf(checking).receiveResult(asked.intent, Activity.RESULT_OK, null)
        val scan = next(checking) as ScanESimConnectCodeActivity

        // A plain Wi-Fi QR without the ODU fields is refused with a dialog.
        label(scan, "WIFI:S:Home;P:pw;;")
        assertEquals("Invalid QR code", dialogTitle())
        label(scan, "WIFI:S:ODU-1;P:secret123;T:WPA;WEB:admin,pw1;BT:AABBCCDDEEFF;NCQ2200")
        assertEquals(odu.btMac, DataManager.scanCodeInfo.bt)
        assertEquals("secret123", DataManager.scanCodeInfo.password)
        // The login screen is two screens on from the scanner.
        val login = next(next(scan)) as BluetoothLoginActivity
        assertTrue(manager.isConnect())
        assertTrue(OduApplication.needShowOduNotFound)
        // The second part of the WEB field fills the login password.
        assertEquals("pw1", login.findViewById<EditText>(R.id.edt_password).text.toString())
        assertTrue(login.findViewById<View>(R.id.btn_login).isEnabled)
    }

    @Test
    fun loginOverBluetoothThenEnabledProfileLeadsToJoin() {
        val login = connected()
        val password = login.findViewById<EditText>(R.id.edt_password)
        tap(login, R.id.btn_eye_ctr)
        assertTrue(password.transformationMethod is HideReturnsTransformationMethod)
        // An empty password must disable the login button.
        password.setText("")
        assertFalse(login.findViewById<View>(R.id.btn_login).isEnabled)

        logIn(login, "wrong")
        waitUntil { dialogTitle() == "Login failed" }
        pressOk()
        assertEquals("", password.text.toString())
        assertNull(odu.authId)

        logIn(login, OduState.DEFAULT_PASSWORD)
        assertEquals(JoinTheNetworkActivity::class.java, nextScreen(login))
        assertEquals(odu.authId, PrefUtils.get("AUTHID", ""))
        assertEquals("10", OduApplication.inType)
    }

    @Test
    fun profileListLongerThanOnePacketIsReassembled() {
        // 8 profiles make a reply of about 900 bytes: two indications at the 512-byte MTU; the last profile decides
        for (i in 1..7) odu.esimProfiles.add(OduState.EsimProfile("890100100000000010$i", "Operator $i", "", "Op$i", "2", "0"))
        val login = connected()
        logIn(login, OduState.DEFAULT_PASSWORD)
        // Only the intent is read, because the next screen belongs to another area.
        val next = started(login)
        assertEquals(InternetConnectionActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("isDownLoad"))
        assertEquals("8901001000000000107", PrefUtils.get("ICCID", ""))
    }

    @Test
    fun sessionTakenByTheWebsiteShowsOneConflictDialog() {
        val login = connected()
        PrefUtils.put("AUTHID", "taken-by-website")
        val ask = { manager.write("GET_eSIM_PROFILE", BluetoothApiUtils.eSimProfileStr, login); idle() }
        // Two requests in a row must still leave exactly one conflict dialog showing.
        ask(); ask()
        assertEquals("ODU is being used on the website", dialogTitle())
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
        pressOk()   // dismissed: the next conflict shows it again
        ask()
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
    }

    @Test
    fun droppedLinkOpensOduNotFoundAndReconnects() {
        val login = connected()
        OduBle.setInRange(false)
        val notFound = next(login) as OduNotFoundActivity
        assertFalse(manager.isConnect())

        tap(notFound, R.id.connect_bluetooth)
        // The reconnect is tried while still out of range, so after 16 s on the clock it fails.
        idle(16)
        assertEquals("Connection failed", dialogTitle())
        // Back in range before OK: the test expects OK to bring a new link and the not-found
        // screen to finish.
        OduBle.setInRange(true)
        pressOk()
        waitUntil { notFound.isFinishing }
        assertTrue(manager.isConnect())

        logIn(login, OduState.DEFAULT_PASSWORD)   // the new link carries requests and replies
        assertEquals(JoinTheNetworkActivity::class.java, nextScreen(login))
    }

    @Test
    fun oduNotFoundInScanThenRetryOnceBackInRange() {
        OduBle.setInRange(false)
        DataManager.scanCodeInfo = ScanCodeInfo().apply { bt = odu.btMac }
        val connecting = launch(BlueConnectingActivity::class.java)
        idle(16)
        // The first connect fails out of range and leads to the unable-to-connect screen.
        val unable = next(connecting) as BlueUnableToConnectActivity
        tap(unable, R.id.btn)
        idle(16)
        // A retry while still out of range starts nothing and leaves the screen open.
        assertNull(shadowOf(unable).nextStartedActivity)
        assertFalse(unable.isFinishing)

        OduBle.setInRange(true)
        tap(unable, R.id.btn)
        // Once back in range, the same button leads on to the login screen.
        assertEquals(BluetoothLoginActivity::class.java, nextScreen(unable))
    }
}
