package com.evderel.ct_android.sim

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.evderel.ct_android.AppHost
import com.evderel.ct_android.AppHost.launch
import com.evderel.ct_android.AppHost.next
import com.evderel.ct_android.AppHost.waitUntil
import com.evderel.ct_android.R
import com.evderel.ct_android.page.login.LoginActivity
import com.nx.kv.commonutils.PrefUtils
import odu.OduState
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Steps the SIM-area tests share: log in as the user does, tap past the click throttle, read dialogs. */
object SimSteps {
    /** Logs in on LoginActivity with the ODU's password for [model]; returns the SIM check screen it opens. */
    fun login(model: Int = 2): Activity {
        PrefUtils.put("MODEL", model)
        val login = launch(LoginActivity::class.java)
        login.findViewById<TextView>(R.id.edt_password).text = OduState.DEFAULT_PASSWORD
        tap(login.findViewById(R.id.btn_login))
        return next(login)
    }

    /** A session the stand-in knows, as a finished login leaves it, for screens started further on. */
    fun loggedIn() {
        OduState.get().authId = "sim-session"
        PrefUtils.put("AUTHID", "sim-session")
        PrefUtils.put("MODEL", 2)
    }

    /** Clicks pass a 500 ms throttle, so taps on one view are spaced out. */
    fun tap(v: View) {
        Thread.sleep(550)
        v.performClick()
        waitUntil(step = 10) { true }
    }

    /** The screen [from] starts next, without running it. */
    fun started(from: Activity): Intent {
        var i: Intent? = null
        waitUntil { i = shadowOf(from).nextStartedActivity; i != null }
        return i!!
    }

    fun startedName(from: Activity): String = started(from).component!!.className

    /** Waits for a dialog titled [title] and returns it. */
    fun dialog(title: String): AlertDialog {
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && shadowOf(it).title?.toString() == title } == true }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    fun press(d: AlertDialog, which: Int = AlertDialog.BUTTON_POSITIVE) {
        d.getButton(which).performClick()
        waitUntil(step = 10) { true }
    }
}
