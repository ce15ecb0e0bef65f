/*
 * Lets the user edit a name, prefilled from the "subName" extra, and hands it back to the caller.
 * A text watcher keeps the create button, clear button and tip in step with whether the field is
 * empty. Create returns the text under "result_string" with RESULT_OK. Toolbar navigation finishes
 * without setting a result.
 */
package com.evderel.ct_android.page.dashboard.easy_mesh

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click

class ModifyAliasNameActivity : BaseActivity()  {

    override fun getLayoutId(): Int = R.layout.activity_modify_alias_name_layout

    override fun dataObserver() {}

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        initEditListener()
        // The text is set after the watcher is attached, so the prefilled value already drives the
        // create button, clear button and tip states.
        findViewById<EditText>(R.id.location_et).setText(intent.getStringExtra("subName"))
        showSoftInputFromWindow(this,findViewById<EditText>(R.id.location_et))
    }


    private fun initEditListener(){
        findViewById<EditText>(R.id.location_et)?.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                LogUtils.i("beforeTextChanged")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LogUtils.i("onTextChanged")
            }

            override fun afterTextChanged(s: Editable?) {
                LogUtils.i("afterTextChanged"+s)
                LogUtils.i("afterTextChanged"+intent.getStringExtra("subName"))
                // Any non-empty text, spaces included, enables create and shows the clear button.
                // Empty text disables create and shows the tip instead.
                findViewById<TextView>(R.id.create).isEnabled = String(s.toString().toCharArray()).length >0
                findViewById<ConstraintLayout>(R.id.clear_cl).visibility = if (String(s.toString().toCharArray()).length >0) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.tip_tv).visibility = if (String(s.toString().toCharArray()).length >0) View.GONE else View.VISIBLE
            }

        })


        findViewById<View>(R.id.clear_cl).click {
            // Clearing goes through the watcher, which then disables create and hides this clear
            // button.
            findViewById<EditText>(R.id.location_et).setText("")
        }

    }


    private fun initToolbar(){
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                finish()
            }
        }

        findViewById<TextView>(R.id.create).setOnClickListener {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("result_string",findViewById<EditText>(R.id.location_et).text.toString())
            intent.putExtras(bundle)
            setResult(RESULT_OK, intent)
            finish()
        }

    }

    private fun showSoftInputFromWindow(activity: Activity, editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        editText.setSelection(editText.getText().length)

        // Asks the system to show the keyboard whenever this window gets focus. Typing can then
        // start at once, with the cursor already placed at the end.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }
}
