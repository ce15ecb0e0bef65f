/*
 * Reports a finished child-node addition: the title is formatted from the location extra, and the
 * rssi extra selects a strong or weak signal picture. The weak case also shows the extra sub_des
 * text. finish_tv closes the screen.
 */
package com.evderel.ct_android.page.dashboard.easy_mesh

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.nx.kv.commonextensions.click
import kotlinx.android.synthetic.main.activity_add_child_node_success.*

class AddChildNodeSuccessActivity : BaseActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_add_child_node_success
    }

    override fun init(savedInstanceState: Bundle?) {
         finish_tv.click {
            finish()
        }
        title_tv.text = getString(R.string.add_child_success_title,intent.getStringExtra("location"))

        // A missing rssi defaults to 100, which falls outside 0..67 and so shows the weak state. A
        // non-numeric string makes toInt throw.
        val rssi = intent.getStringExtra("rssi")?.toInt() ?: 100
        // Only 0 through 67 count as strong. For example, 45 shows the strong image and hides
        // sub_des, while 80 or -60 shows the weak image and sub_des.
        val isStrong = rssi in 0..67
        if (isStrong) {
            signal_iv.setImageResource(R.mipmap.img_mesh_storngconnection)
            sub_des.visibility = View.GONE
        } else {
            signal_iv.setImageResource(R.mipmap.img_mesh_weakconnection)
            sub_des.visibility = View.VISIBLE
        }
    }

    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) { ViewModelProviders.of(this).get(LoginViewModel::class.java).apply { setView(this@AddChildNodeSuccessActivity) } }

    override fun dataObserver() {
    }
}
