/*
 * Drives LoginActivity through its password form with Robolectric and checks the outcome against
 * the OduState from AppHost.odu(). setUp stores MODEL 2 and then launches the activity, so every
 * test starts on a fresh login screen for that model. A right password must start
 * CheckSimCardActivity and store the ODU's authId under "AUTHID" in PrefUtils. A wrong one must
 * raise a "Login failed" dialog, then leave the field empty and the button disabled, with no
 * session stored.
 */
package com.evderel.ct_android.login

import android.app.AlertDialog
import android.widget.TextView
import com.evderel.ct_android.AppHost
import com.evderel.ct_android.AppHost.launch
import com.evderel.ct_android.AppHost.waitUntil
import com.evderel.ct_android.R
import com.evderel.ct_android.page.check_sim.CheckSimCardActivity
import com.evderel.ct_android.page.login.LoginActivity
import com.nx.kv.commonutils.PrefUtils
import odu.OduState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Job C9: logging in to the ODU with its admin password. */
@RunWith(RobolectricTestRunner::class)
class LoginPasswordTest {
    private lateinit var odu: OduState
    private lateinit var login: LoginActivity
    /**
     * Getters look the views up on every read, so each use reaches the views of the activity
     * launched in setUp.
     */
    private val password get() = login.findViewById<TextView>(R.id.edt_password)
    private val button get() = login.findViewById<TextView>(R.id.btn_login)

    @Before
    fun setUp() {
        odu = AppHost.odu()
        // Stored before launch so the value is already in PrefUtils when the activity starts.
        PrefUtils.put("MODEL", 2)
        login = launch(LoginActivity::class.java)
    }

    @Test
    fun rightPasswordSavesTheSessionAndChecksTheSim() {
        password.text = OduState.DEFAULT_PASSWORD
        button.performClick()
        var next: String? = null
        // The login finishes after the click returns, so the test polls Robolectric's record of
        // started activities until one appears and keeps its class name.
        waitUntil { next = shadowOf(login).nextStartedActivity?.component?.className; next != null }
        assertEquals(CheckSimCardActivity::class.java.name, next)
        assertEquals(odu.authId, PrefUtils.get("AUTHID", ""))
    }

    @Test
    fun wrongPasswordSaysSoAndClearsTheField() {
        // The button starts disabled while the field is empty and turns on as soon as any text is
        // entered.
        assertFalse(button.isEnabled)
        password.text = "not-the-password"
        assertTrue(button.isEnabled)
        button.performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Login failed", shadowOf(dialog).title.toString())
        // Once the dialog is confirmed, the test expects three things: the field is empty, the
        // button is disabled again and no AUTHID has been saved.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { true }
        assertEquals("", password.text.toString())
        assertFalse(button.isEnabled)
        assertEquals("", PrefUtils.get("AUTHID", ""))
    }
}
