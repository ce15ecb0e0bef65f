/*
 * Displays dialog_fragment_layout in a Material bottom sheet that fills the screen height less 100
 * pixels and starts expanded. The content is set when the dialog is created. Sizing happens in
 * onStart, after the base class has started the dialog, by locating the design_bottom_sheet
 * container.
 */
package com.evderel.ct_android.widget

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.evderel.ct_android.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.nx.kv.commonutils.DensityUtil

class BtnBottomDialog : BottomSheetDialogFragment() {


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no activity attached, the default dialog from the base class is used instead of the
        // themed sheet.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState)
        }

        return BottomSheetDialog(
            activity!!,
            R.style.Theme_MaterialComponents_BottomSheetDialog
        ).also {
            it.setContentView(R.layout.dialog_fragment_layout)
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        val bottomSheet = dialog
            ?.window
            ?.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
        bottomSheet?.background = ColorDrawable(Color.TRANSPARENT)

        val params = bottomSheet?.layoutParams
        // If the screen height is 2000, both the sheet height and its peek height become 1900,
        // leaving a 100-pixel gap at the top.
        params?.height = DensityUtil.getScreenHeight(activity) - 100
        bottomSheet?.layoutParams = params

        // The !! requires that the container was found above.
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        behavior.peekHeight = DensityUtil.getScreenHeight(activity) - 100
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
