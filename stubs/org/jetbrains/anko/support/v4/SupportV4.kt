// Stand-in for the Anko library's support part (org.jetbrains.anko.support.v4), which no registry
// serves: starting an Activity from an androidx Fragment with key/value extras. Written from how
// this app calls it.
package org.jetbrains.anko.support.v4

import android.app.Activity
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals

/** Starts Activity [T] from the fragment's activity (throws if the fragment is not attached). */
inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)
