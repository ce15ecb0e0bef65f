/*
 * Shows a static placement tips screen; tapping the toolbar back arrow finishes the activity, and
 * nothing else happens.
 */
package com.evderel.ct_android.page.mount_odu

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ncq_android.R

class FindGoodPlaceActivity : BaseActivity() {
    override fun getLayoutId(): Int
        = com.evderel.ct_android.R.layout.activity_find_good_place

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
    }

    private fun initToolbar() {
        // Finishing returns to whichever activity launched this one, and no result is set.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { this.finish() }

    }

    override fun dataObserver() {
    }
}
