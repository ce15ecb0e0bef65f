package com.nx.kv.commonutils

import android.app.Activity
import android.content.Context
import java.util.Stack

/**
 * Stack of the live activities: BaseActivity pushes itself in onCreate and leaves in onDestroy.
 */
class AppManager private constructor() {

    private val activityStack = Stack<Activity>()

    companion object {
        private val instance = AppManager()

        fun getAppManager(): AppManager = instance
    }

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    /**
     * Takes the activity off the stack and finishes it if it is not finishing already.
     */
    fun finishActivity(activity: Activity) {
        activityStack.remove(activity)
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    fun finishAllActivity() {
        for (activity in activityStack.toList()) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
        activityStack.clear()
    }

    /**
     * Finishes every activity and ends the process.
     */
    @Suppress("UNUSED_PARAMETER")
    fun AppExit(context: Context) {
        finishAllActivity()
        android.os.Process.killProcess(android.os.Process.myPid())
    }
}
