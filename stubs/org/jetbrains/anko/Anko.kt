// Stand-in for the Anko library (org.jetbrains.anko), which no registry serves: starting an
// Activity with key/value extras, finding a view by id and setting a view's background resource.
// Written from how this app calls it.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import org.jetbrains.anko.internals.AnkoInternals

/** Starts Activity [T]; each pair becomes an extra of the Intent. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

/** Starts Activity [T] for a result with [requestCode]; each pair becomes an extra of the Intent. */
inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(AnkoInternals.createIntent(this, T::class.java, params), requestCode)

/** The view with [id]; throws if the layout has none. */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

/** Write-only: setting it sets the background to that drawable resource. */
var View.backgroundResource: Int
    @Deprecated("Write-only property", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("View.backgroundResource cannot be read")
    set(value) = setBackgroundResource(value)
