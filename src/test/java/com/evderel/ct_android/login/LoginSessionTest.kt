/*
 * Checks how SplashActivity resumes a session that setUp saves under "AUTHID", with MODEL 2 stored
 * as well. The outcome depends on the OduState each test sets up. If odu.authId matches the saved
 * value, the app goes on to MainTabActivity. Without that match, it shows login. If odu.online is
 * false, it opens NetworkNotConnectActivity, whose button retries. next() returns the following
 * activity itself so its help text can be read, while startedName() only reads the class name
 * Robolectric recorded.
 */
package com.evderel.ct_android.login

import android.app.Activity
import android.app.AlertDialog
import android.widget.TextView
import com.evderel.ct_android.AppHost
import com.evderel.ct_android.AppHost.launch
import com.evderel.ct_android.AppHost.next
import com.evderel.ct_android.AppHost.waitUntil
import com.evderel.ct_android.R
import com.evderel.ct_android.launcher.SplashActivity
import com.evderel.ct_android.page.dashboard.MainTabActivity
import com.evderel.ct_android.page.login.LoginActivity
import com.evderel.ct_android.page.rejoin_wifi.RejoinWifiActivity
import com.evderel.ct_android.page.wifi_scan.NetworkNotConnectActivity
import com.nx.kv.commonutils.PrefUtils
import odu.OduState
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Jobs A1 and B8: the app resumes a saved nano-SIM session from its start, or says why it can't. */
@RunWith(RobolectricTestRunner::class)
class LoginSessionTest {
    private lateinit var odu: OduState

    @Before
    fun setUp() {
        odu = AppHost.odu()
        PrefUtils.put("MODEL", 2)
        PrefUtils.put("AUTHID", "saved-session")
    }

    /** The screen [from] starts next, by class name, without running it. */
    private fun startedName(from: Activity): String {
        var name: String? = null
        // The start follows asynchronous work, so this polls until a name appears. The !! cannot
        // fail because the loop ends only once name is non-null.
        waitUntil { name = shadowOf(from).nextStartedActivity?.component?.className; name != null }
        return name!!
    }

    /**
     * The help line tells the login paths apart: "Connect another ODU" after an expired session,
     * "Need help?" after the retry screen.
     */
    private fun helpText(login: Activity) = login.findViewById<TextView>(R.id.txt_help).text.toString()

    @Test
    fun validSessionGoesOnToTheDashboard() {
        odu.authId = "saved-session"
        assertEquals(MainTabActivity::class.java.name, startedName(launch(SplashActivity::class.java)))
    }

    @Test
    fun expiredSessionAsksToLogInAgain() {
        // odu.authId is left as AppHost.odu() gives it, so the saved session is not accepted and
        // the next screen is LoginActivity.
        val login = next(launch(SplashActivity::class.java)) as LoginActivity
        assertEquals("Connect another ODU", helpText(login))
    }

    @Test
    fun unreachableOduCanBeRetriedOnceItIsBack() {
        odu.online = false
        val retry = next(launch(SplashActivity::class.java)) as NetworkNotConnectActivity
        // The ODU is reachable again and the session matches before the retry tap, so the retry's
        // request succeeds.
        odu.online = true
        odu.authId = "saved-session"
        retry.findViewById<TextView>(R.id.btn).performClick()
        assertEquals("Need help?", helpText(next(retry)))
    }

    @Test
    fun failedRequestRejoinsWifiAndExpiredSessionLogsInAgain() {
        odu.online = false
        // The same retry button leads to different places: while the ODU stays offline, tapping it
        // starts RejoinWifiActivity.
        val retry = next(launch(SplashActivity::class.java))
        retry.findViewById<TextView>(R.id.btn).performClick()
        assertEquals(RejoinWifiActivity::class.java.name, startedName(retry))

        odu.online = true
        // The pause keeps the second tap on the same button apart from the first, the way the
        // onboarding tests wait out a button's throttle.
        Thread.sleep(550)
        retry.findViewById<TextView>(R.id.btn).performClick()
        // This time the ODU answers but odu.authId was never set to the saved value, so a "Session
        // expired" dialog appears, and confirming it opens login.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Session expired", shadowOf(dialog).title.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("Connect another ODU", helpText(next(retry)))
    }
}
