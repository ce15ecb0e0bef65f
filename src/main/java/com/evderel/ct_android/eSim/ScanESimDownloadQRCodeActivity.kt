/*
 * Hosts a zxing CaptureFragment, built with the custom scan_code_layout, in fl_my_container and
 * routes its decode result. A successful decode removes the first "LPA:" and passes the rest to
 * DownloadingActivity as op_arg. A failed decode opens InternetConnectionActivity with isDownLoad
 * set to "2". Either way this screen finishes, so each scan leads to a single hand-off.
 */
package com.evderel.ct_android.eSim

import android.graphics.Bitmap
import android.os.Bundle

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.simInfo.InternetConnectionActivity
import com.evderel.ct_android.widget.StatusBarUtil
import com.blankj.utilcode.util.LogUtils
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils

import org.jetbrains.anko.startActivity

/**
 * 扫码下载网络
 * */
class ScanESimDownloadQRCodeActivity : BaseActivity() {

    private var captureFragment: CaptureFragment? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(this)
    }

    override fun init(savedInstanceState: Bundle?) {

        /**
         * 执行扫面Fragment的初始化操作
         */
        captureFragment = CaptureFragment()
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.scan_code_layout)
        // analyzeCallback is a property set when the activity is constructed, so it already holds
        // its value here even though it is declared further down.
        captureFragment?.setAnalyzeCallback(analyzeCallback)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_my_container, captureFragment!!).commit()

        initToolbar()
    }

    override fun dataObserver() {

    }

    override fun getLayoutId(): Int = R.layout.activity_scan_esim_code

    private fun initToolbar() {
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

    }

    /**
     * 二维码解析回调函数
     */
    private var analyzeCallback: CodeUtils.AnalyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            LogUtils.i("结果" + result)
            // e.g. "LPA:1$host$code" becomes "1$host$code"; text without the prefix passes through
            // unchanged.
            val js = result.replaceFirst("LPA:", "")

            startActivity<DownloadingActivity>("op_arg" to js)

            finish()
        }

        override fun onAnalyzeFailed() {
            startActivity<InternetConnectionActivity>("isDownLoad" to "2")


            finish()


        }
    }


}
