/*
 * Declares navigation to an activity class and posting Runnables for a view.
 */
package com.evderel.ct_android.helper

interface IBasicView {
    fun goToActivity(cls: Class<*>, needToFinished: Boolean, newTaskAndCleanStack: Boolean)
    fun runOnMainThread(task: Runnable)
}
