/*
 * Extension helpers for Activity, Context and Fragment: hiding the keyboard, looking up resources,
 * sharing text, building intents and notifications, launching activities, and converting dp and sp
 * to pixels. The Fragment versions mostly forward to the host activity or context. When the
 * fragment is detached, some of them return null or 0 and others throw through !!.
 */
package com.nx.kv.commonextensions

import android.app.ActionBar
import android.app.Activity
import android.app.Notification
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import org.jetbrains.anko.internals.AnkoInternals

fun Activity.hideSoftKeyboard() {
    // This only acts when a view has focus, because that view's window token is needed to dismiss
    // the keyboard.
    if (this.currentFocus != null) {
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        // It also asks the window to keep its soft input area hidden.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }
}

fun AppCompatActivity.setupActionBar(toolbarId: Int, action: ActionBar.() -> Unit) {
    setSupportActionBar(findViewById(toolbarId))
    supportActionBar
}

fun Activity.getContentView(): ViewGroup {
    return findViewById(android.R.id.content)
}

fun Context.color(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

/**
 * Offers the text to the apps that can send it; false when there is none.
 */
fun Context.share(text: String, subject: String = ""): Boolean {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text)
    return try {
        // The chooser lists the matching apps. NEW_TASK allows the launch from a Context that is
        // not an Activity.
        startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}

/* Fragment extensions -------------------------------------------------------------------------- */
fun Fragment.color(@ColorRes id: Int) = context?.color(id) ?: 0

/**
 * Requires an attached fragment, because context!! throws when the context is null.
 */
fun Fragment.drawable(id: Int): Drawable? = ContextCompat.getDrawable(context!!, id)

inline fun <reified T : Any> Fragment.intent() = Intent(context, T::class.java)

/**
 * Returns null when the fragment has no activity; otherwise the builder is configured by body and
 * then built.
 */
inline fun Fragment.notification(body: NotificationCompat.Builder.() -> Unit): Notification? =
    activity?.run {
        NotificationCompat.Builder(this)
            .apply(body)
            .build()
    }

fun Fragment.share(text: String, subject: String = ""): Boolean? = activity?.share(text, subject)

fun Fragment.hideSoftKeyboard() {
    activity?.hideSoftKeyboard()
}

/**
 * Passes the pairs to Anko's helper, which puts them into the intent as extras and starts T.
 */
inline fun <reified T : Activity> Activity.startActivity(vararg params: Pair<String, Any>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any>) =
    AnkoInternals.internalStartActivity(activity!!, T::class.java, params)

fun Fragment.dp2px(dp: Int): Int {
    // Adding 0.5 before toInt rounds to the nearest whole number for non-negative input. For
    // example, with density 2.75 and dp 10: 27.5 + 0.5 = 28.0, giving 28.
    val realDp = resources.displayMetrics.density * dp + 0.5f
    return realDp.toInt()
}

fun Fragment.sp2px(sp: Int): Int {
    // scaledDensity also includes the user's font scale. For example, with 3.3 and sp 14: 46.2 +
    // 0.5 = 46.7, giving 46.
    val realSp = resources.displayMetrics.scaledDensity * sp + 0.5f
    return realSp.toInt()
}

fun Activity.dp2px(dp: Int): Int {
    val realDp = resources.displayMetrics.density * dp + 0.5f
    return realDp.toInt()
}

fun Activity.sp2px(sp: Int): Int {
    val realSp = resources.displayMetrics.scaledDensity * sp + 0.5f
    return realSp.toInt()
}

/* analysis ---------------------------------------------------------------------------------*/
fun Context.eventId(id: String) {
    // No-op
}

fun Fragment.eventId(id: String) {
    // No-op
}
