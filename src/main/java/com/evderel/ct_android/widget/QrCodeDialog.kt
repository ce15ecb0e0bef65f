/*
 * Bottom-sheet dialog that shows a QR code for a string passed in through showInfo. The sheet is
 * sized and expanded in onStart, and the image is drawn in onResume. showInfo must therefore run
 * before the dialog resumes for its text to be encoded; until then the field keeps its empty
 * default.
 */
package com.evderel.ct_android.widget

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.evderel.ct_android.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.nx.kv.commonutils.DensityUtil
import com.uuzuche.lib_zxing.activity.CodeUtils

class QrCodeDialog : BottomSheetDialogFragment() {

    private var info: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a host activity the default dialog is returned, and the QR layout is not set on
        // it.
        if (activity == null) return super.onCreateDialog(savedInstanceState)
        val dialog = BottomSheetDialog(activity!!,R.style.Theme_MaterialComponents_BottomSheetDialog)
        dialog.setContentView(R.layout.dialog_qrcode_layout)
        return dialog
    }

    override fun onStart() {
        super.onStart()

        // design_bottom_sheet is the Material container that holds the content. Its background is
        // made transparent so that only the content's own background is drawn.
        val bottomSheet = dialog?.window?.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
        bottomSheet?.background = ColorDrawable(Color.TRANSPARENT)
        val layoutParams = bottomSheet?.layoutParams
        layoutParams?.height = DensityUtil.getScreenHeight(activity) - 100
        bottomSheet?.layoutParams = layoutParams

        val behavior: BottomSheetBehavior<FrameLayout?>? =
            BottomSheetBehavior.from(bottomSheet!!)
        behavior?.peekHeight = DensityUtil.getScreenHeight(activity) - 100
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onResume() {
        super.onResume()

        val qrcodeImg = dialog?.findViewById<ImageView>(R.id.wifi_qrcode)
        // The image is a square 70% of the screen width, e.g. 1080 * 7 / 10 = 756; multiplying
        // before dividing keeps the integer result exact. The bitmap is rebuilt on every resume.
        val bitmap = CodeUtils.createImage(info, DensityUtil.getScreenWidth(activity)*7/10, DensityUtil.getScreenWidth(activity)*7/10, null)
        qrcodeImg?.setImageBitmap(bitmap)
    }

    fun showInfo(info:String){
        this.info = info
    }
}
