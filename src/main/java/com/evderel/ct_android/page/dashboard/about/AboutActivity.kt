/*
 * Shows the about screen, whose toolbar back button closes it, and two rows that each open
 * WebActivity with a bundled HTML page. The terms row passes its asset URL under the "urlTerms"
 * extra and the privacy row passes it under "urlPrivacy". WebActivity picks the page and its title
 * by which key is present.
 */
package com.evderel.ct_android.page.dashboard.about

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.evderel.ct_android.base.BaseActivity
import com.evderel.ncq_android.R

class AboutActivity : BaseActivity() {

    private val urlTerms: String = "file:///android_asset/general_terms_and_conditions.html"
    private val urlPrivacy: String = "file:///android_asset/privacy_policy.html"

    override fun getLayoutId(): Int {
        return com.evderel.ct_android.R.layout.activity_about
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        setOnClickListener()
    }

    private fun initToolbar(){
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }

    }

    override fun dataObserver() {

    }
    private fun setOnClickListener(){
        findViewById<ConstraintLayout>(com.evderel.ct_android.R.id.layout_terms).setOnClickListener {


            // Each click starts a new WebActivity that carries only one of the two keys.
            val intent = Intent(this@AboutActivity, WebActivity::class.java)
            intent.putExtra("urlTerms", urlTerms)
            startActivity(intent)

        }
        findViewById<ConstraintLayout>(com.evderel.ct_android.R.id.layout_privacy).setOnClickListener {


            val intent = Intent(this@AboutActivity, WebActivity::class.java)
            intent.putExtra("urlPrivacy", urlPrivacy)
            startActivity(intent)
        }
    }

}
