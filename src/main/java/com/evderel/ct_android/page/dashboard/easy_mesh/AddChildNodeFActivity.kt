/*
 * Shows the first step of adding a child node. Its Next button opens AddChildNodeSActivity and
 * finishes this screen, so going back skips it. The toolbar's back arrow just closes the screen.
 */
package com.evderel.ct_android.page.dashboard.easy_mesh

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.nx.kv.commonextensions.click
import kotlin.LazyThreadSafetyMode
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class AddChildNodeFActivity: BaseActivity(){

    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE){ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
        setView(this@AddChildNodeFActivity)
    }}

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()

        // Finishing right after starting the next step keeps only one step of the flow in the back
        // stack.
        find<TextView>(R.id.next).click {
            startActivity<AddChildNodeSActivity>()
            finish()
        }
    }
    private fun initToolbar(){
        find<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                finish()
            }
        }
    }
    override fun getLayoutId() = R.layout.activity_add_child_node_f
    override fun dataObserver() {
    }
}
