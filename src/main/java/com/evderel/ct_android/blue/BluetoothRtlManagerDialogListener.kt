/*
 * Reacts to the buttons of a DialogImpl dialog tied to a BluetoothRtlManager: the positive button
 * dismisses it and opens LoginActivity with isReLogin set to true, and the negative button does
 * nothing.
 */
package com.evderel.ct_android.blue

import android.content.DialogInterface

import com.evderel.ct_android.page.login.LoginActivity
import com.evderel.ct_android.widget.DialogImpl

import org.jetbrains.anko.startActivity

class BluetoothRtlManagerDialogListener constructor(private val manager: BluetoothRtlManager) :
    DialogImpl {
    override fun positiveButton(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        manager.showTipDialog.run {
            manager.mContext.startActivity<LoginActivity>("isReLogin" to true)
        }

    }

    override fun negativeButton(dialog: DialogInterface, which: Int) {

    }
}
