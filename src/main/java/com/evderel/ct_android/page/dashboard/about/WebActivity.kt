/*
 * Displays one of the about pages in an Html5WebView built in code and placed in the web_layout
 * frame. init runs initView before initToolbar, because initView reads the intent extras that set
 * the title the toolbar then shows. The back key walks the page history and closes the screen when
 * there is none, while a second press within 1.5 seconds reloads the starting URL instead.
 * onDestroy blanks, detaches and destroys the view.
 */
package com.evderel.ct_android.page.dashboard.about

import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar

import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.utils.Html5WebView
import com.evderel.ncq_android.R
import com.blankj.utilcode.util.LogUtils

class WebActivity : BaseActivity() {

    private var mWebView: Html5WebView? = null
    /**
     * Time in milliseconds of the previous back press, used to spot a quick second press.
     */
    private var mOldTime: Long = 0
    private var mUrl : String? = null
    private var title : String? = null
    override fun getLayoutId(): Int {
        return com.evderel.ct_android.R.layout.activity_about_web_view
    }

    override fun init(savedInstanceState: Bundle?) {
        initView()
        initToolbar()
    }

    private fun initToolbar(){
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = title
        toolbar.setNavigationOnClickListener { finish() }

    }

    override fun dataObserver() {

    }

    private fun initView() {
        // If both extras are present, privacy wins because it is checked second; if neither is,
        // mUrl and the title stay null and nothing loads.
        if(intent.getStringExtra("urlTerms") != null ){
            mUrl = intent.getStringExtra("urlTerms")
            title = getString(com.evderel.ct_android.R.string.terms_and_conditions)
        }
        if(intent.getStringExtra("urlPrivacy") != null ){
            mUrl = intent.getStringExtra("urlPrivacy")
            title = getString(com.evderel.ct_android.R.string.privacy_policy)
        }
        val frameLayout: FrameLayout? =
                findViewById(com.evderel.ct_android.R.id.web_layout)
        // The web view fills the whole frame.
        val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        mWebView = Html5WebView(this)
        mWebView!!.setLayoutParams(params)
        frameLayout?.addView(mWebView)

        if (mUrl != null && mWebView != null) {
           mWebView!!.loadUrl(mUrl!!)
        }
    }

    override fun onDestroy() {
        if (mWebView != null) {
            // The page and history are cleared before the view is removed from its parent and
            // destroyed; the cast assumes the view is still attached to a ViewGroup.
            mWebView!!.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            mWebView!!.clearHistory()
            val parent = mWebView!!.parent as ViewGroup
            parent.removeView(mWebView)
            mWebView!!.destroy()
            mWebView = null
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 5000 ms after one at 4000 ms is 1000 ms apart, under 1500, so
            // history is cleared and the start URL reloads; otherwise the view goes back a page or
            // the screen finishes.
            if (System.currentTimeMillis() - mOldTime < 1500) {
                mWebView?.clearHistory()
                if (mUrl != null) mWebView?.loadUrl(mUrl!!)
            } else {
                if (mWebView?.canGoBack() == true) {
                    mWebView?.goBack()
                } else {
                    finish()
                }
            }
            // Stamped on every back press, so each further quick press reloads again.
            mOldTime = System.currentTimeMillis()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 自定义 Chrome 集成WebChromeClient
     */
    inner class Html5WebChromeClient : Html5WebView.BaseWebChromeClient() {
        /**
         * Calls the base client, then logs the load progress, which WebChromeClient reports from 0
         * to 100.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            LogUtils.i("newProgress$newProgress")
        }
    }

}
