/*
 * Intro screen for downloading an eSIM profile: the scan button hands off to the QR scanner
 * screen, and the toolbar navigation icon closes it.
 */
package com.evderel.ct_android.eSim

import android.os.Bundle
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.nx.kv.commonextensions.click

import org.jetbrains.anko.startActivity

/**
 * 扫码下载网络
 * */
class ScanESimDownloadCodeActivity : BaseActivity() {

     override fun init(savedInstanceState: Bundle?) {
        initToolbar()

        findViewById<Button>(R.id.scan).click {

            startActivity<ScanESimDownloadQRCodeActivity>()
            // Finished here so that leaving the scanner does not return to this intro.
            finish()
        }

    }

    override fun dataObserver() {

    }

    override fun getLayoutId(): Int = R.layout.activity_esim_download_code_layout

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

    }


}
