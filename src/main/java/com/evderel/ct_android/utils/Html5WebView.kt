package com.evderel.ct_android.utils

import android.content.Context
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A WebView that keeps the pages it opens inside itself (so Back can walk its history) and reports
 * progress to a [BaseWebChromeClient].
 */
class Html5WebView(context: Context) : WebView(context) {

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = WebViewClient()
        webChromeClient = BaseWebChromeClient()
    }

    /**
     * The chrome client screens extend, e.g. to follow the load progress.
     */
    open class BaseWebChromeClient : WebChromeClient()
}
