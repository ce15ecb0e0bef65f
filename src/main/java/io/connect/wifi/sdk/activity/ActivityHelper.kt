/*
 * Contract for reaching a host Activity, launching intents for results, and releasing it.
 */
package io.connect.wifi.sdk.activity

import android.app.Activity
import android.content.Intent

interface ActivityHelper {

    fun provideActivityReference(): Activity?

    fun startActivityForResult(intent: Intent, requestCode: Int)

    fun cleanup()
}
