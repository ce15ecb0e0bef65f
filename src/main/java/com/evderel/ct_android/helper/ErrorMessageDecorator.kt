/*
 * Turns integer error codes into localized title and message pairs, and fills AlertDialogs with
 * text and an OK button. getErrorDialog looks up strings from the given Context and wraps them in
 * a DialogInfo. ErrorMessageDecorate passes its input code through getErrorDialog. The three
 * decorate methods change a caller-supplied AlertDialog in place, so each must run before the
 * dialog is shown for its button to appear.
 */
package com.evderel.ct_android.helper

import android.app.Activity
import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import com.evderel.ct_android.R

import kotlin.jvm.JvmStatic

object ErrorMessageDecorator {

    /**
     * These are the codes getErrorDialog recognizes; any other value, including 0, selects the
     * generic error text.
     */
    const val NO_INTERNET_CONNECTION_ALERT: Int = 1
    const val TIMOUT_ALERT: Int = 2
    const val ACCESS_ERROR_ALERT: Int = 3
    const val CONNECTION_DISRUPT : Int = 4
    const val INVALID_PASSWORD : Int = 5

    /**
     * Starts from a DialogInfo whose title and message are both R.string.error, and replaces it
     * only when errorCode matches one of the five constants. For example, 2 yields the timeout
     * title and message, while 0 or 9 keep the generic pair.
     */
    @JvmStatic
    fun getErrorDialog(errorCode: Int, context: Context): DialogInfo {
        var info = DialogInfo(context.getString(R.string.error),context.getString(R.string.error))

        if (errorCode == NO_INTERNET_CONNECTION_ALERT) {
            info = DialogInfo(context.getString(R.string.dialog_title_no_internet_alert),context.getString(R.string.dialog_message_no_internet_alert))
        } else if (errorCode == TIMOUT_ALERT) {
            info = DialogInfo(context.getString(R.string.dialog_title_timeout_alert),context.getString(R.string.dialog_message_timeout_alert))

        } else if (errorCode == ACCESS_ERROR_ALERT) {
            info = DialogInfo(context.getString(R.string.dialog_title_access_error_alert),context.getString(R.string.dialog_message_access_error_alert))

        } else if(errorCode == CONNECTION_DISRUPT){

            info = DialogInfo(context.getString(R.string.dialog_title_connection_disrupt_alert),context.getString(R.string.dialog_message_connection_disrupt_alert))

        }else if(errorCode == INVALID_PASSWORD){
            info = DialogInfo(context.getString(R.string.dialog_title_invalid_password_alert),context.getString(R.string.dialog_message_invalid_password_alert))

        }

        return info

    }

    @JvmStatic
    public fun ErrorMessageDecorate(errorType: Int, context: Context): DialogInfo {
        val defaultError = getErrorDialog(0,context)

        val dialogInfo = when (errorType) {
            NO_INTERNET_CONNECTION_ALERT -> {
                getErrorDialog(NO_INTERNET_CONNECTION_ALERT,context)
            }
            TIMOUT_ALERT -> {
                getErrorDialog(NO_INTERNET_CONNECTION_ALERT,context)
            }
            ACCESS_ERROR_ALERT ->{
                getErrorDialog(NO_INTERNET_CONNECTION_ALERT,context)
            }
            CONNECTION_DISRUPT ->{
                getErrorDialog(TIMOUT_ALERT,context)
            }
            INVALID_PASSWORD ->{
                getErrorDialog(NO_INTERNET_CONNECTION_ALERT,context)
            }
            else -> {
                getErrorDialog(NO_INTERNET_CONNECTION_ALERT,context)
            }
        }
        return dialogInfo
    }

    /**
     * Sets the timeout title and message from activity resources and adds an OK button that only
     * dismisses. Cancelability is left as it already was.
     */
    fun decorateTimeoutMessage(activity: Activity, alertDialog: AlertDialog) {
        alertDialog.setTitle(activity.getString(R.string.dialog_title_timeout_alert))
        alertDialog.setMessage(activity.getString(R.string.dialog_message_timeout_alert))
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.OK),{
            dialog: DialogInterface, which: Int ->
            dialog.dismiss()
        })
    }

    /**
     * Copies the given title and message as passed, nulls included, makes the dialog cancelable so
     * back can close it, and adds the same dismissing OK button.
     */
    fun decorateRebootingMessage(activity: Activity, alertDialog: AlertDialog,errorTitle:String?,errorMessage:String?) {
        alertDialog.setTitle(errorTitle)
        alertDialog.setMessage(errorMessage)
        alertDialog.setCancelable(true)
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.OK),{
            dialog: DialogInterface, which: Int ->
            dialog.dismiss()
        })
    }

    /**
     * Same steps as decorateRebootingMessage, but static for Java callers.
     */
    @JvmStatic
    fun BaseMessage(activity: Activity, alertDialog: AlertDialog,errorTitle:String?,errorMessage:String?){
        alertDialog.setTitle(errorTitle)
        alertDialog.setMessage(errorMessage)
        alertDialog.setCancelable(true)
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.OK),{
            dialog: DialogInterface, which: Int ->
            dialog.dismiss()
        })

    }
}
