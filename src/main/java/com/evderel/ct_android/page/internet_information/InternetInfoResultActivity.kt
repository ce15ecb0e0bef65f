/*
 * Shows one label and its full value on its own screen. init reads "title" and "result" from the
 * Bundle stored under "bundle_result", which InternetInfoActivity's row click supplies. It logs
 * both, puts the title in the toolbar and the result in txt_result. A missing bundle or key leaves
 * both null, shown as empty text.
 */
package com.evderel.ct_android.page.internet_information

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.blankj.utilcode.util.LogUtils
import kotlinx.android.synthetic.main.activity_eid_result.*

class InternetInfoResultActivity : BaseActivity() {
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            this.setView(this@InternetInfoResultActivity)
        }
    }

    private var title :String? = null
    private var result  :String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_eid_result
    }

    // Nothing is observed; the screen relies only on intent data.
    override fun dataObserver() {

    }
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        title = intent.getBundleExtra("bundle_result")?.getString("title")
        result = intent.getBundleExtra("bundle_result")?.getString("result")
        LogUtils.i("title :" + title + " result:"  + result)
        updateResult(title,result)

    }

    private fun initToolbar() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }
    private fun updateResult(title: String?, result: String?) {
        setTxtTitle(title)
        setTxtResult(result)
    }

    private fun setTxtTitle(toolBarTitle: String?) {
        toolbar_title.text = toolBarTitle
    }

    private fun setTxtResult(result: String?) {
      txt_result.text = result
    }
}
