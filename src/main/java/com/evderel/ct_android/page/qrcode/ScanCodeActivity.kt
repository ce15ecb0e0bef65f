/*
 * Hosts a zxing CaptureFragment with a custom scan layout and returns the decoded text to whoever
 * started this screen for a result. Success and failure are both returned with RESULT_OK. The
 * caller tells them apart by CodeUtils.RESULT_TYPE: RESULT_SUCCESS carries the scanned text in
 * RESULT_STRING, while RESULT_FAILED carries an empty string. The screen closes right after either
 * result. The toolbar back button closes it without calling setResult, so the caller then gets
 * RESULT_CANCELED.
 */
package com.evderel.ct_android.page.qrcode

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.widget.StatusBarUtil
import com.blankj.utilcode.util.LogUtils
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.android.synthetic.main.activity_scan_code.*

class ScanCodeActivity : BaseActivity() {
  private var captureFragment: CaptureFragment? = null
  // The fragment calls this callback once it has decoded a frame or given up. Each branch sets the
  // result before finish, because a result set after finish does not reach the caller.
  private var analyzeCallback: CodeUtils.AnalyzeCallback = object : CodeUtils.AnalyzeCallback {
    override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
      LogUtils.i("结果$result")

      val resultIntent = Intent()
      val bundle = Bundle()
      bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS)
      bundle.putString(CodeUtils.RESULT_STRING, result)
      resultIntent.putExtras(bundle)
      setResult(Activity.RESULT_OK, resultIntent)

      finish()
    }

    override fun onAnalyzeFailed() {
      val resultIntent = Intent()
      val bundle = Bundle()
      bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED)
      // The key is present even on failure, so the caller can read RESULT_STRING without checking
      // for its absence.
      bundle.putString(CodeUtils.RESULT_STRING, "")
      resultIntent.putExtras(bundle)
      setResult(Activity.RESULT_OK, resultIntent)

      finish()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    StatusBarUtil.setLightMode(this)
  }

  override fun init(savedInstanceState: Bundle?) {

    captureFragment = CaptureFragment()
    // 为二维码扫描界面设置定制化界面
    CodeUtils.setFragmentArgs(captureFragment, R.layout.scan_code_layout)
    // The callback is set before the transaction commits, so the fragment already has it when
    // scanning starts.
    captureFragment?.setAnalyzeCallback(analyzeCallback)
    // replace swaps in the capture fragment for whatever fl_my_container holds.
    supportFragmentManager
      .beginTransaction()
      .replace(R.id.fl_my_container, captureFragment!!)
      .commit()

    initToolbar()
  }

  private fun initToolbar() {
    toolbar.run {
      setNavigationOnClickListener {
        finish()
      }
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_scan_code
  }

  override fun dataObserver() { }
}
