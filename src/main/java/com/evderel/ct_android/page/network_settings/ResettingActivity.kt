/*
 * Shows a four-minute countdown and then opens the model selection screen and closes itself. The
 * toolbar back button closes it early. The timer is created in init and refreshes count_num once a
 * second. onDestroy cancels it so that no tick or finish callback runs after the screen is gone.
 */
package com.evderel.ct_android.page.network_settings

import android.os.Bundle
import android.os.CountDownTimer
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.select_model.SelectModelActivity
import com.blankj.utilcode.util.LogUtils
import kotlinx.android.synthetic.main.activity_resetting.*
import org.jetbrains.anko.startActivity

class ResettingActivity : BaseActivity() {

  private var timer: CountDownTimer? = null

  override fun init(savedInstanceState: Bundle?) {
    initToolbar()
    // The 240000 ms period ticks every 1000 ms, and the label shows whole seconds from integer
    // division. For example, 239500 ms left shows "239s".
    countDownTimer(240000)
  }

  override fun getLayoutId(): Int = R.layout.activity_resetting

  override fun dataObserver() {
  }

  override fun onDestroy() {
    // Cancelling before super.onDestroy stops the pending callbacks. Otherwise onFinish could
    // still open SelectModelActivity from a destroyed screen.
    timer?.cancel()
    timer = null
    super.onDestroy()
  }

  private fun initToolbar() {
    toolbar?.run {
      setNavigationOnClickListener {
        finish()
      }
    }
  }

  private fun countDownTimer(timePeriod: Int) {
    timer = object : CountDownTimer(timePeriod.toLong(), 1000) {
      override fun onTick(millisUntilFinished: Long) {
        LogUtils.i("millisUntilFinished$millisUntilFinished")
        count_num.text = "${millisUntilFinished / 1000}s"
      }

      override fun onFinish() {
        LogUtils.i("onFinish")
        timer?.cancel()
        startActivity<SelectModelActivity>()

        finish()
      }
    }
    timer?.start()
  }

}
