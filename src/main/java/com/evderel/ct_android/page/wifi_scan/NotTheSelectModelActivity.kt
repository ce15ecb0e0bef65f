/*
 * Static screen with no data observers: its button opens SelectModelActivity and keeps this screen
 * on the back stack, so Back returns here, while the toolbar's navigation icon closes it.
 */
package com.evderel.ct_android.page.wifi_scan

import android.os.Bundle

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.select_model.SelectModelActivity
import com.nx.kv.commonextensions.click

import kotlinx.android.synthetic.main.activity_not_the_select_model.*

import org.jetbrains.anko.startActivity

class NotTheSelectModelActivity : BaseActivity() {

    override fun dataObserver() {
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()

        btn.click {
            startActivity<SelectModelActivity>()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_not_the_select_model
    }

    override fun onResume() {
        super.onResume()
    }



    /**
     * With no toolbar in the layout, nothing is wired.
     */
    private fun initToolbar() {
        toolbar?.apply {
            setNavigationOnClickListener { finish() }
        }
    }

}
