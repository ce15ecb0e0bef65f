/*
 * Holds the Activity through a SoftReference, so this helper does not keep it alive by itself.
 */
package io.connect.wifi.sdk.activity

import android.app.Activity
import android.content.Intent

import java.lang.ref.SoftReference

internal class ActivityHelperDelegate(activity: Activity) : ActivityHelper {

    private val activityReference = SoftReference(activity)

    override fun provideActivityReference(): Activity? = activityReference.get()

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // After cleanup or garbage collection the reference is null, and the launch is silently
        // skipped.
        activityReference.get()?.startActivityForResult(intent, requestCode)
    }

    override fun cleanup() {
        activityReference.clear()
    }
}
