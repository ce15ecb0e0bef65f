/*
 * Shows a single screen whose next button opens AddChildingActivity and finishes this activity, so
 * back does not return to it. The toolbar navigation icon also finishes it.
 */
package com.evderel.ct_android.page.dashboard.easy_mesh

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.nx.kv.commonextensions.click
import kotlinx.android.synthetic.main.activity_add_child_node_s.*
import org.jetbrains.anko.startActivity

class AddChildNodeSActivity : BaseActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_add_child_node_s
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()

        next.click {
            startActivity<AddChildingActivity>()
            finish()
        }
    }

    private fun initToolbar(){
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

     /**
      * Built only on first access. LazyThreadSafetyMode.NONE skips locking, so it must only be
      * read from one thread.
      */
     private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) { ViewModelProviders.of(this).get(LoginViewModel::class.java).apply { setView(this@AddChildNodeSActivity) } }

    override fun dataObserver() {
    }
}
