/*
 * Tells the user no mesh was found and lets them retry. Try again returns RESULT_OK with an empty
 * intent. The toolbar's navigation button finishes without setting a result, so the caller gets
 * the default RESULT_CANCELED.
 */
package com.evderel.ct_android.page.dashboard.easy_mesh

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.nx.kv.commonextensions.click

class MeshNotFoundActivity:BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_mesh_not_found

    override fun dataObserver() {

    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        setOnClickListener()
    }


    private fun initToolbar(){
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                finish()
            }
        }
    }


    private fun setOnClickListener(){
        findViewById<View>(R.id.try_again).click{
            val intent = Intent()
            setResult(RESULT_OK, intent)
            finish()
        }
    }

}
