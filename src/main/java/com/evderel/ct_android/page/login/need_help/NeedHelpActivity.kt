/*
 * Shows a static help screen whose only behavior is closing itself when the toolbar navigation
 * icon is tapped.
 */
package com.evderel.ct_android.page.login.need_help

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ncq_android.R

class NeedHelpActivity : BaseActivity() {
    override fun getLayoutId(): Int
        = com.evderel.ct_android.R.layout.activity_need_help

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { this.finish() }

    }

    override fun dataObserver() {
    }
}
