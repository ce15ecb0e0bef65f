/*
 * Edits a custom name. The field is prefilled from the "subName" extra, the keyboard is opened at
 * once, and tapping create returns the text under "result_string" with RESULT_OK. A TextWatcher
 * keeps create enabled, the clear button shown and the tip hidden only while the field is
 * non-empty. A keyboard listener slides create up by the keyboard height and back down.
 */
package com.evderel.ct_android.page.dashboard.easy_mesh

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.utils.SoftKeyBoardListener
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import kotlinx.android.synthetic.main.activity_set_alias_name_layout.*

class SetAliasNameActivity : BaseActivity() {
    private var isNeedTranslateTopView = false
    private var topViewTranslateY = 0f
    override fun getLayoutId(): Int {
        return R.layout.activity_set_alias_name_layout
    }

    override fun dataObserver() {
    }

    // The watcher is added before setText, so the prefilled value already drives the create, clear
    // and tip states.
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        initEditListener()
        keyboardListener()
        location_et.setText(intent.getStringExtra("subName"))
        showSoftInputFromWindow(this,location_et)
    }

    private fun initEditListener() {
        location_et?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                LogUtils.i("beforeTextChanged")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LogUtils.i("onTextChanged")
            }

            // An empty field disables create, so an empty name cannot be returned through it.
            override fun afterTextChanged(s: Editable?) {
                LogUtils.i("afterTextChanged" + s)
                LogUtils.i("afterTextChanged" + intent.getStringExtra("subName"))
                create.isEnabled = s.toString().isNotEmpty()
                clear_cl.visibility = if (s.toString().isNotEmpty()) View.VISIBLE else View.GONE
                tip_tv.visibility = if (s.toString().isNotEmpty()) View.GONE else View.VISIBLE
            }
        })
        clear_cl.click {
            location_et.setText("")
        }
    }

    private fun initToolbar() {
        // Finishing here sets no result, so the caller receives no extras.
        toolbar.setNavigationOnClickListener {
            finish()
        }
        create.setOnClickListener {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("result_string", location_et.text.toString())
            intent.putExtras(bundle)
            this@SetAliasNameActivity.setResult(RESULT_OK, intent)
            finish()
        }
    }

    private fun keyboardListener() {
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                // Lifts create by the keyboard height so it stays above the keyboard. Hiding
                // reverses the move from -height to 0, which assumes both events report the same
                // height.
                val oa: ObjectAnimator = ObjectAnimator.ofFloat(create, "translationY", 0f, (0 - height).toFloat())
                oa.setDuration(400)
                oa.start()
            }

            override fun keyBoardHide(height: Int) {
                val oa: ObjectAnimator = ObjectAnimator.ofFloat(create, "translationY", (0 - height).toFloat(),0f)
                oa.setDuration(400)
                oa.start()
            }

        })
    }

    // Moves the cursor to the end of the prefilled text and asks the window to keep the soft
    // keyboard visible.
    private fun showSoftInputFromWindow(activity: Activity, editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        editText.setSelection(editText.getText().length)
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

    }
}
