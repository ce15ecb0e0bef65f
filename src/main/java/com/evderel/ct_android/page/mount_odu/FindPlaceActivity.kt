/*
 * Sets the app-wide login flag when the screen opens and moves on to the signal strength screen
 * when Next is tapped.
 */
package com.evderel.ct_android.page.mount_odu

import android.os.Bundle
import android.widget.Button
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.nx.kv.commonextensions.click
import org.jetbrains.anko.startActivity

class FindPlaceActivity : BaseActivity() {
    override fun getLayoutId(): Int
        = R.layout.activity_find_place

    override fun init(savedInstanceState: Bundle?) {
        // This is set on every init, before any click, so the flag holds even if the user leaves
        // without pressing Next.
        OduApplication.login = true
        findViewById<Button>(R.id.next).click {
            startActivity<SignalStrengthActivity>()
        }

    }

    override fun dataObserver() {
    }
}
