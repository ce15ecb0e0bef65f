/*
 * Builds and immediately shows non-cancelable AlertDialogs with a title, message and one or two
 * buttons, returning the shown dialog. A lazily created shared instance is reached through the
 * companion. showTipDialog routes both buttons to a DialogImpl and then dismisses. The other two
 * methods pass the given listeners straight to the builder.
 */
package com.evderel.ct_android.widget

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * 描述: dialog 生成类
 */
class DialogUtils {
    companion object {
        private var mInstance: DialogUtils? = null
        val instance: DialogUtils?
            get() {
                if (mInstance == null) {
                    // The second null check inside the lock stops two threads that both saw null
                    // from each creating an instance.
                    synchronized(DialogUtils::class.java) {
                        if (mInstance == null) {
                            mInstance =
                                DialogUtils()
                        }
                    }
                }
                return mInstance
            }
        @JvmName("obtainInstance") fun getInstance(): DialogUtils? = instance
    }

    fun showTipDialog(context: Context?,title: String?, msg: String?,positiveStr:String?,negativeStr:String?,
        dialogImpl: DialogImpl): AlertDialog {

        return AlertDialog.Builder(context)
            .setMessage(msg).setTitle(title).setCancelable(false)
            .setPositiveButton(positiveStr
            ) { dialog, which ->
                dialogImpl.positiveButton(dialog, which)
                // The callback runs before dismiss, so it still receives an open dialog.
                dialog.dismiss()
            }.setNegativeButton(negativeStr,
                DialogInterface.OnClickListener { dialog, which ->
                    dialogImpl.negativeButton(dialog, which)
                    dialog.dismiss()
                }).show()
    }

    fun showGeneralDialog(context: Context?,title: String?, msg: String?
                          , btnTxt: String?,toDo: DialogInterface.OnClickListener?): AlertDialog {
        return AlertDialog.Builder(context)
            .setMessage(msg).setTitle(title).setCancelable(false)
            .setPositiveButton(btnTxt, toDo).show()
    }

    /**
     * The negative button is added before the positive one, but AlertDialog places each button by
     * its role, not by call order.
     */
    fun twoBtnGeneralDialog(context: Context?,title: String?, msg: String?
                          , nBtnTxt: String?,nToDo: DialogInterface.OnClickListener?
                          , pBtnTxt: String?,pToDo: DialogInterface.OnClickListener?): AlertDialog {
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(msg)
            .setCancelable(false)
            .setNegativeButton(nBtnTxt,nToDo)
            .setPositiveButton(pBtnTxt,pToDo).show()
    }
}
