/*
 * Edits a local alias for a device. The field is prefilled from the "name" extra, and Save is
 * enabled only while the text differs from that name. Save stores the text in SharedPref under the
 * "mac" extra, the key BlockedDetailActivity reads as the display name.
 */
package com.evderel.ct_android.page.dashboard.connect_detail

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.projectstructureutils.base.net.cache.SharedPref

class ChangeNameActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.connect_device_change_name_layout
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        // The listener is attached before the prefill, so setText fires afterTextChanged once, and
        // Save starts disabled because the text equals the name.
        initEditListener()
        findViewById<EditText>(R.id.device_name).setText(intent.getStringExtra("name"))
        showSoftInputFromWindow(this,findViewById<EditText>(R.id.device_name))
    }

    private fun initEditListener() {
        findViewById<EditText>(R.id.device_name)?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                LogUtils.i("beforeTextChanged")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LogUtils.i("onTextChanged")
            }

            override fun afterTextChanged(s: Editable?) {
                LogUtils.i("afterTextChanged$s")
                LogUtils.i("afterTextChanged${intent.getStringExtra("name")}")
                // Compares the text with the "name" extra: with name "Phone", typing "Phone2"
                // enables Save, and deleting back to "Phone" disables it again.
                findViewById<TextView>(R.id.btn_save).isEnabled = "$s"!=intent.getStringExtra("name")
            }

        })

    }

    override fun dataObserver() {

    }

    private fun initToolbar() {
        findViewById<Toolbar>(com.evderel.ncq_android.R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.btn_save).setOnClickListener {
            // An empty text is stored as "", which BlockedDetailActivity treats as no alias and
            // falls back to the device name or MAC.
            SharedPref.getInstance(this)
                .putString(intent.getStringExtra("mac"),findViewById<EditText>(R.id.device_name).text.toString())
            finish()
        }
    }

    /**
     * Focuses the field, puts the cursor after the prefilled text and asks the window to keep the
     * soft keyboard visible.
     */
    private fun showSoftInputFromWindow(activity: Activity, editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        editText.setSelection(editText.text.length)
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
