/*
 * Callbacks for the positive and negative buttons, as invoked by DialogUtils.showTipDialog.
 */
package com.evderel.ct_android.widget

import android.content.DialogInterface

interface DialogImpl {

    fun positiveButton(dialog: DialogInterface, which: Int)

    fun negativeButton(dialog: DialogInterface, which: Int)
}
