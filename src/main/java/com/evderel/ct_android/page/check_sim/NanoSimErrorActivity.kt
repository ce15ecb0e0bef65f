/*
 * Error page opened by CheckSimCardActivity when the SIM status gives a message. Its button starts
 * that check again and closes this page, while the back arrow only closes it.
 */
package com.evderel.ct_android.page.check_sim

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.nx.kv.commonextensions.click
import org.jetbrains.anko.startActivity

class NanoSimErrorActivity : BaseActivity(){

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        // The new CheckSimCardActivity records a fresh start time, so its three-second wait begins
        // again.
        findViewById<Button>(R.id.btn).click {
            startActivity<CheckSimCardActivity>()
            finish()
        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int = R.layout.activity_nano_sim_error

    override fun dataObserver() {

    }
    //初始化Toolbar
    private fun initToolbar(){
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            finish()
        }
    }

}
