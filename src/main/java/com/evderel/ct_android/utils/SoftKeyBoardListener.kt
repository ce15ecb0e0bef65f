/*
 * Detects the soft keyboard opening or closing by watching the visible height of an activity's
 * window after each layout pass. The constructor registers a global layout listener on the decor
 * view that remembers the last visible height. It reports a shrink or growth of more than 200
 * pixels as keyboard show or hide, passing the difference as the height. Because the callback
 * setter is private, the companion's setListener is the way to build an instance and attach a
 * callback.
 */
package com.evderel.ct_android.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener

/**
 * Description:
 * 键盘监听
 */
class SoftKeyBoardListener(activity: Activity) {
    private val rootView: View
    /**
     * Last visible window height seen. A value of 0 means not measured yet, so the first layout
     * pass only records a baseline.
     */
    var rootViewVisibleHeight=0

    private var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null
    private var mWindowHeight = 0
    private val mGlobalLayoutListener: OnGlobalLayoutListener
    private fun setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener?) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener
    }

    /**
     * Both methods receive the pixel difference between the old and new visible heights.
     */
    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    init {
        rootView = activity.window.decorView
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(OnGlobalLayoutListener {
            //获取当前界面可视部分
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val visibleHeight = r.height()
            println("" + visibleHeight)
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight
                return@OnGlobalLayoutListener
            }
            //重复调用不执行
            if (rootViewVisibleHeight == visibleHeight) {
                return@OnGlobalLayoutListener
            }
            //视图显示高度变小超过200，可以看作软键盘显示了
            if (rootViewVisibleHeight - visibleHeight > 200) {
                // Example: with a baseline of 1920 and 1100 left visible, the difference is 820,
                // which is over 200, so keyBoardShow(820) fires and 1100 becomes the baseline.
                // Changes of 200 or less fall through without updating the baseline.
                onSoftKeyBoardChangeListener?.keyBoardShow(rootViewVisibleHeight - visibleHeight)
                rootViewVisibleHeight = visibleHeight
                return@OnGlobalLayoutListener
            }
            //视图显示高度变大超过200，可以看作软键盘隐藏了
            if (visibleHeight - rootViewVisibleHeight > 200) {
                // Returning from 1100 to 1920 likewise reports keyBoardHide(820).
                onSoftKeyBoardChangeListener?.keyBoardHide(visibleHeight - rootViewVisibleHeight)
                rootViewVisibleHeight = visibleHeight
                return@OnGlobalLayoutListener
            }
        })
        mGlobalLayoutListener = object : OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                activity.window.decorView.getWindowVisibleDisplayFrame(r)
                val currentHeight = r.height()
                if (mWindowHeight == 0) { //初始化窗口高度
                    mWindowHeight = currentHeight
                } else {
                    if (mWindowHeight != currentHeight) { //比较窗口高度,前后不一致,软键盘弹出或被收起
                        val keyboardSize: Int =
                            mWindowHeight - currentHeight //一般建议大于窗口高度的1/3即可认为是弹出输入法
                        println("SoftKeyboard height = $keyboardSize")
                    }
                }
            }
        }
    }



    companion object {
        /**
         * 设置键盘监听事件
         *
         * @param activity
         * @param onSoftKeyBoardChangeListener
         */
        fun setListener(
            activity: Activity, onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener
        ) {
            // The new instance is not returned. It stays reachable through the layout listener it
            // registered on the decor view.
            SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener)
        }
    }

}
