/*
 * Displays a title and a result text taken from a Bundle extra named "bundle_result". The title
 * goes into the toolbar's title TextView and the result into a body TextView, and the toolbar's
 * navigation button closes the screen.
 */
package com.evderel.ct_android.page.simInfo

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.blankj.utilcode.util.LogUtils

class EidInfoResultActivity : BaseActivity() {
    private var title :String?=null
    private var result:String?=null
    override fun getLayoutId() = R.layout.activity_internetinfo_result


    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        // Both values come from the same nested Bundle; if the extra or a key is missing, the
        // value is null and the matching TextView shows empty text.
        title = intent.getBundleExtra("bundle_result")?.getString("title")
        result = intent.getBundleExtra("bundle_result")?.getString("result")
        LogUtils.i("title :$title result:$result")
        updateResult(title,result)

    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    private fun updateResult(title: String?, result: String?) {
        setTxtTitle(title)
        setTxtResult(result)
    }


    private fun setTxtTitle(toolBarTitle: String?) {
        // The title is written to a TextView inside the toolbar layout, not to Toolbar.title.
        findViewById<TextView>(R.id.toolbar_title).text=toolBarTitle
    }

    private fun setTxtResult(result: String?) {
        findViewById<TextView>(R.id.txt_result).text=result
    }

    override fun dataObserver() {
    }
}
