/*
 * Walks the eSIM download and removal flows and the SIM info screen. It works against the ODU
 * state, its Bluetooth side (OduBle) and SmdpServer, which records each call it receives. Screens
 * are driven through this file's own ActivityControllers. launch() records each one in screens,
 * next() opens the screen another one started, using the same intent, and moves the old screen
 * through pause and stop, and tearDown destroys all that remain. Tests then compare the ODU's
 * profiles and the server's call log with the expected order.
 */
package com.evderel.ct_android.esim

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.evderel.ct_android.AppHost
import com.evderel.ct_android.AppHost.waitUntil
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.bean.ScanCodeInfo
import com.evderel.ct_android.eSim.DownloadingActivity
import com.evderel.ct_android.eSim.ESimDownloadSuccessActivity
import com.evderel.ct_android.eSim.ScanESimDownloadCodeActivity
import com.evderel.ct_android.eSim.ScanESimDownloadQRCodeActivity
import com.evderel.ct_android.page.simInfo.CheckingProfileBluetoothActivity
import com.evderel.ct_android.page.simInfo.ConnectBluetoothActivity
import com.evderel.ct_android.page.simInfo.ESimRemoveSuccessActivity
import com.evderel.ct_android.page.simInfo.EidInfoResultActivity
import com.evderel.ct_android.page.simInfo.InternetConnectionActivity
import com.evderel.ct_android.page.simInfo.RemoveESimActivity
import com.evderel.ct_android.page.simInfo.SimInfoActivity
import com.evderel.ct_android.page.wifi_scan.JoinTheNetworkActivity
import com.evderel.ct_android.utils.DataManager
import odu.OduBle
import odu.OduState
import odu.SmdpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Jobs E16–E19: get the phone online, download an eSIM profile through the ODU's relay, remove it, SIM info and EID. */
@RunWith(RobolectricTestRunner::class)
class ESimTest {
    private lateinit var odu: OduState

    @Before
    fun setUp() {
        odu = AppHost.loggedIn("esim-session", 3)
        OduBle.reset()
        // start comes before reset, so the server is running and its call log is empty when a test
        // begins.
        SmdpServer.start()
        SmdpServer.reset()
        odu.esim = "1"
        // Gives the Bluetooth screens the ODU's Bluetooth MAC.
        DataManager.scanCodeInfo = ScanCodeInfo().apply { bt = odu.btMac }
        // Granting these permissions and turning the default adapter on lets the Bluetooth screens
        // go ahead without asking.
        shadowOf(AppHost.app as Application).grantPermissions(
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
        )
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    /**
     * Maps each launched activity to its controller, in launch order, so screens can be moved
     * through their lifecycle and all destroyed at the end.
     */
    private val screens = LinkedHashMap<Activity, ActivityController<out Activity>>()

    private fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        // Passing the started intent on keeps its extras, such as isDownLoad, for the new screen.
        val c = Robolectric.buildActivity(cls, intent ?: Intent(AppHost.app, cls)).setup()
        screens[c.get()] = c
        return c.get()
    }

    /** Moves a screen on as the system does when another opens: paused, stopped, destroyed if finishing. */
    private fun leave(a: Activity, destroy: Boolean = a.isFinishing) {
        // Only screens launched by this file can be moved; for any other screen the method returns
        // at once.
        val c = screens[a] ?: return
        val state = (a as LifecycleOwner).lifecycle.currentState
        // The steps follow lifecycle order, and each is taken only from a state where it applies,
        // so a stopped screen is not paused again.
        if (state == Lifecycle.State.RESUMED) c.pause()
        if (state.isAtLeast(Lifecycle.State.STARTED)) c.stop()
        if (destroy && state != Lifecycle.State.DESTROYED) c.destroy()
    }

    /** The screen [from] started (as [AppHost.next]), with [from] left behind so it observes no more. */
    private fun next(from: Activity, ms: Long = 15000): Activity {
        var intent: Intent? = null
        // Polls the queue of started activities for up to ms milliseconds.
        waitUntil(ms) { intent = shadowOf(from).nextStartedActivity; intent != null }
        val to = launch(Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java), intent)
        // from is destroyed only if it is finishing at this point; otherwise it is left stopped.
        leave(from)
        return to
    }

    @After
    fun tearDown() = screens.keys.forEach { leave(it, true) }

    /** Clicks pass a 500 ms throttle, so taps are spaced out. */
    private fun tap(a: Activity, id: Int) {
        // 550 ms is longer than the 500 ms throttle, so a tap that follows another one is not
        // dropped.
        Thread.sleep(550)
        a.findViewById<View>(id).performClick()
        waitUntil(step = 10) { true }
    }

    private fun dialog(title: String): AlertDialog {
        // The match is on the title because several dialogs can show in one flow; the latest one
        // must be showing and carry exactly that title.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && shadowOf(it).title == title } == true }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /** From the Bluetooth check: link to the ODU, come back from the phone's connectivity panel, wait for the look-up. */
    private fun online(checking: Activity): InternetConnectionActivity {
        val connect = next(checking) as ConnectBluetoothActivity
        tap(connect, R.id.connect_bluetooth)
        val net = next(connect) as InternetConnectionActivity
        // The next button stays disabled until the phone comes back from the connectivity panel.
        assertFalse(net.findViewById<View>(R.id.next).isEnabled)
        tap(net, R.id.go_to_wifi_setting)
        val panel = shadowOf(net).nextStartedActivity
        // The return from the panel is simulated with RESULT_OK, which enables the next button
        // once the look-up completes.
        shadowOf(net).receiveResult(panel, Activity.RESULT_OK, null)
        waitUntil { net.findViewById<View>(R.id.next).isEnabled }
        return net
    }

    private fun scan(code: ScanESimDownloadCodeActivity, text: String): DownloadingActivity {
        // Loads the code text into the camera before the scan screen opens.
        AppHost.camera(text)
        tap(code, R.id.scan)
        // The scan starts one screen, which in turn starts downloading, so next is taken twice.
        return next(next(code)) as DownloadingActivity
    }

    @Test
    fun withoutProfileGetOnlineScanCarrierCodeDownloadAndEnable() {
        odu.esimProfiles.clear()
        val checking = launch(CheckingProfileBluetoothActivity::class.java,
            Intent(AppHost.app, CheckingProfileBluetoothActivity::class.java).putExtra("isDownLoad", "2"))
        val net = online(checking)
        tap(net, R.id.next)
        // The activation code has the form "LPA:1$<server address>$<matching ID>", here with the
        // server's own address and the matching ID MATCH-1.
        val downloading = scan(next(net) as ScanESimDownloadCodeActivity, "LPA:1$" + SmdpServer.address() + "\$MATCH-1")
        // The download gets up to 30 s before the success screen must appear.
        val success = next(downloading, 30000) as ESimDownloadSuccessActivity

        val profile = odu.esimProfiles.single()
        assertEquals("1", profile.State)
        // The server must see authentication, the bound profile fetch, then install and enable
        // notifications for the new ICCID, in that order.
        assertEquals(listOf("initiateAuthentication", "authenticateClient MATCH-1", "getBoundProfilePackage",
            "handleNotification install ${profile.ICCID}", "handleNotification enable ${profile.ICCID}"), SmdpServer.calls)
        tap(success, R.id.next)
        assertEquals(JoinTheNetworkActivity::class.java, next(success).javaClass)
        assertEquals("12", OduApplication.inType)
    }

    @Test
    fun refusedMatchingIdOrUnreachableServerFailsTheInstallAndRescans() {
        odu.esimProfiles.clear()
        // Starts directly at the Bluetooth link step, skipping the profile check.
        val connect = launch(ConnectBluetoothActivity::class.java)
        tap(connect, R.id.connect_bluetooth)
        next(connect)
        // NOPE is a matching ID the server refuses, so the install fails after authenticateClient.
        val downloading = scan(launch(ScanESimDownloadCodeActivity::class.java), "LPA:1$" + SmdpServer.address() + "\$NOPE")
        dialog("eSIM installation failed").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(SmdpServer.calls.contains("authenticateClient NOPE"))
        assertTrue(odu.esimProfiles.isEmpty())

        // the rescan reads a code whose server does not answer: an I/O error, the same way out
        AppHost.camera("LPA:1$" + System.getProperty("odu.host") + ":1\$MATCH-1")
        // The code was loaded before the rescan screen is launched, so that screen reads it.
        val rescan = next(downloading) as ScanESimDownloadQRCodeActivity
        next(rescan) as DownloadingActivity
        dialog("eSIM installation failed").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(odu.esimProfiles.isEmpty())
    }

    @Test
    fun removeProfileFromSimInfoDisablesThenRemovesThroughTheRelay() {
        // single() requires the ODU state to hold exactly one profile at this point.
        val iccid = odu.esimProfiles.single().ICCID
        val info = launch(SimInfoActivity::class.java)
        waitUntil { info.findViewById<View>(R.id.remove_profile).visibility == View.VISIBLE }
        tap(info, R.id.remove_profile)
        dialog("Remove this eSIM?").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the removal leads through the same Bluetooth and connectivity steps as a
        // download.
        val net = online(next(info))
        tap(net, R.id.next)
        val remove = next(net) as RemoveESimActivity
        val success = next(remove, 30000) as ESimRemoveSuccessActivity

        assertTrue(odu.esimProfiles.isEmpty())
        // Removal sends only disable and delete notifications for the held ICCID, in that order.
        assertEquals(listOf("handleNotification disable $iccid", "handleNotification delete $iccid"), SmdpServer.calls)
        tap(success, R.id.close)
        assertEquals(JoinTheNetworkActivity::class.java, next(success).javaClass)
        assertEquals("13", OduApplication.inType)
    }

    @Test
    fun simInfoShowsStatusAndTheEid() {
        val info = launch(SimInfoActivity::class.java)
        // The EID row becomes visible once SIM info has loaded.
        waitUntil { info.findViewById<View>(R.id.eid_constraintLayout).visibility == View.VISIBLE }
        assertEquals("Ready", info.findViewById<TextView>(R.id.txt_sim_status).text.toString())
        tap(info, R.id.eid_constraintLayout)
        val eid = next(info) as EidInfoResultActivity
        assertEquals(odu.eid, eid.findViewById<TextView>(R.id.txt_result).text.toString())

        // With simStatus "5", a newly launched info screen must show a "No internet" dialog and
        // the status "Error".
        odu.simStatus = "5"
        val bad = launch(SimInfoActivity::class.java)
        dialog("No internet")
        assertEquals("Error", bad.findViewById<TextView>(R.id.txt_sim_status).text.toString())
    }
}
