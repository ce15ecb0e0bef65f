package com.nx.kv.commonutils

import android.app.Activity
import android.content.Context

/**
 * dp to px and the screen size in px.
 */
object DensityUtil {

    /**
     * Rounds to the nearest pixel.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = (context.resources.displayMetrics.density * dp + 0.5f).toInt()

    /**
     * 0 without an activity.
     */
    fun getScreenWidth(activity: Activity?): Int = activity?.resources?.displayMetrics?.widthPixels ?: 0

    fun getScreenHeight(activity: Activity?): Int = activity?.resources?.displayMetrics?.heightPixels ?: 0
}
