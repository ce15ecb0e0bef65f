/*
 * Compound input view that inflates a text-input layout into itself, exposes its EditText and
 * error label, and lets the right-hand icon switch password masking on and off. Construction runs
 * init once: it inflates the layout, looks up the child views, applies the hint and starting text
 * from XML attributes, and then attaches the click handler. Every setter goes through nullable
 * child references, so if the inflated layout lacks one of the ids, that setter does nothing.
 */
package com.evderel.ct_android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evderel.ct_android.R
import com.google.android.material.textfield.TextInputLayout
import com.nx.kv.commonextensions.click

@SuppressLint("Recycle")
class QEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Readable from outside but set only here; it is null if the inflated layout has no view with
     * this id.
     */
    var edt: EditText? = null
        private set
    private var mView: View? = null
    private var onClickListener: OnClickListener? = null
    private var tilEdt: TextInputLayout? = null
    private var rightIconCtr: ConstraintLayout? = null
    private var rightIconIv: ImageView? = null
    private var errorMsgTv: TextView? = null
    private var mContext: Context? = null
    private var titleText: String? = null
    private var hintText: String? = null
    var isShowRedHintImg = false

    init {
        init(context, attrs)
    }

    fun setEdtText(titleText: String?) {
        edt?.setText(titleText)
    }

    fun setHintText(hintText: String?) {
        // The hint is set on the TextInputLayout rather than on the EditText, so it is drawn as
        // the layout's label.
        tilEdt?.hint = hintText
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        mContext = context
        // Inflating with attachToRoot true adds the layout as a child of this FrameLayout, which
        // is why the findViewById calls below can find its views.
        mView =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.customs_editview_layout,
                this,
                true
            )
        tilEdt = findViewById(R.id.til_edt)
        edt = findViewById(R.id.edt)
        rightIconCtr = findViewById(R.id.right_icon_ctr)
        rightIconIv = findViewById(R.id.right_icon)
        errorMsgTv = findViewById(R.id.error_msg)
        var TypedArray: TypedArray? = null
        TypedArray = mContext?.obtainStyledAttributes(attrs, R.styleable.QEditViewLayout)
        // Styleable indexes: 2 is the hint text, 0 is the initial edit text
        setHintText(TypedArray?.getString(2))
        setEdtText(TypedArray?.getString(0))
        // This runs last so that the icon container has already been looked up when the click
        // handler is attached.
        addBtnPasswordVisibleListener()
    }

    fun setRightIcon(rightIcon: Int) {
        rightIconIv?.setImageResource(rightIcon)
    }

    fun setErrorMsg(errorMsg: String?) {
        errorMsgTv?.text = errorMsg
    }

    private fun addBtnPasswordVisibleListener() {
        rightIconCtr?.click {
            // The toggle compares against the shared singleton instances. When the current method
            // is neither of them, a click changes nothing.
            if (edt?.transformationMethod == PasswordTransformationMethod.getInstance()) {
                //密碼可見
                rightIconIv?.setBackgroundResource(R.mipmap.ic_visibility_off)
                edt?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else if (edt?.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                //密碼隱藏
                rightIconIv?.setBackgroundResource(R.mipmap.ic_visibility)
                edt?.transformationMethod = PasswordTransformationMethod.getInstance()

            }
        }
    }
}
