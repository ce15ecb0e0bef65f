/*
 * Shows a four-page swipeable guide. init inflates one view per layout in pics, gives the views to
 * GuideViewPagerAdapter on vp_guide, and registers a PageChangeListener. On each page change the
 * listener toggles skip and go_app and calls setCurDot, which keeps the enabled dot and
 * currentIndex in step with the visible page. onKeyDown reads currentIndex so that Back steps to
 * the previous page before leaving. Both skip and go_app start CheckingBluetoothActivity.
 */
package com.evderel.ct_android.launcher

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.qrcode.CheckingBluetoothActivity
import com.evderel.ct_android.widget.StatusBarUtil
import com.nx.kv.commonextensions.click
import kotlinx.android.synthetic.main.activity_welcome_guide.*
import org.jetbrains.anko.startActivity

class WelcomeGuideActivity : BaseActivity() {
    /**
     * The inflated guide pages, in the same order as pics; filled once in init and then handed to
     * the adapter.
     */
    private var views: MutableList<View>? = null
    /**
     * One dot per page, taken from the children of ll. It is assigned in initDots, so setCurDot
     * must not run before init has finished.
     */
    private lateinit var dots: Array<ImageView?>
    private var adapter: GuideViewPagerAdapter? = null
    /**
     * Index of the page whose dot is enabled. It starts at 0, follows page changes through
     * setCurDot, and onKeyDown reads it.
     */
    private var currentIndex = 0

    companion object {
        /**
         * Page layouts in display order. Its size sets both the page count and how many dots are
         * read from ll.
         */
        private val pics = intArrayOf(
                R.layout.guide_view1,
                R.layout.guide_view2,
                R.layout.guide_view3,
                R.layout.guide_view4
        )
    }

    override fun init(savedInstanceState: Bundle?) {
        StatusBarUtil.setLightMode(this)
        initToolbar()
        views = ArrayList()
        for (i in pics.indices) {
            // Inflated with a null parent, so the pager attaches each view, not this call.
            val v: View = LayoutInflater.from(this).inflate(pics[i], null)
            views?.add(v)
        }
        // go_app only becomes visible on the last page (index 3).
        go_app.click { startActivity<CheckingBluetoothActivity>() }
        adapter = GuideViewPagerAdapter(views)
        vp_guide.adapter = adapter
        vp_guide.addOnPageChangeListener(PageChangeListener())
        // Runs before any swipe can happen, so dots is assigned before onPageSelected first calls
        // setCurDot.
        initDots()
    }

    override fun dataObserver() {

    }

    override fun getLayoutId() = R.layout.activity_welcome_guide

    private fun initToolbar() {
        // Leads to the same screen as go_app, passing over the remaining pages.
        skip.click { startActivity<CheckingBluetoothActivity>() }
    }

    private fun initDots() {
        // Starts all null and is filled from ll, which must have at least pics.size ImageView
        // children, or getChildAt returns null and the non-null cast throws.
        dots = arrayOfNulls<ImageView>(pics.size)
        pics.indices.forEach {
            dots[it] = ll.getChildAt(it) as ImageView
            dots[it]?.isEnabled = false
            dots[it]?.tag = it
        }
        currentIndex = 0
        // Page 0 is shown first, so only its dot is enabled.
        dots[currentIndex]?.isEnabled = true
    }

    private fun setCurView(position: Int) {
        if (position < 0 || position >= pics.size) {
            return
        }
    }

    private fun setCurDot(position: Int) {
        // The early return on an unchanged page stops the next two lines from enabling and then
        // disabling the same dot.
        if (position < 0 || position > pics.size || currentIndex == position) {
            return
        }
        // Moving from page 1 to 2 enables dots[2], disables dots[1], then sets currentIndex to 2.
        dots[position]?.isEnabled = true
        dots[currentIndex]?.isEnabled = false
        currentIndex = position
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On page 2, Back moves the pager to page 1 and consumes the key. On page 0 the key
            // goes to the superclass handling.
            if (currentIndex > 0) {
                // Changing currentItem fires onPageSelected, which updates the dots and
                // currentIndex.
                vp_guide.currentItem = currentIndex - 1
                return true
            } else {
                return super.onKeyDown(keyCode, event)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(arg0: Int) {

        }

        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

        }

        override fun onPageSelected(pos: Int) {
            // Pages 0 to 2 show skip and hide go_app; only the last page swaps the two.
            when (pos) {
                0 -> {
                    go_app.visibility = View.GONE
                    skip.visibility = View.VISIBLE
                }
                1 -> {
                    go_app.visibility = View.GONE
                    skip.visibility = View.VISIBLE
                }
                2 -> {
                    go_app.visibility = View.GONE
                    skip.visibility = View.VISIBLE
                }
                3 -> {
                    go_app.visibility = View.VISIBLE
                    skip.visibility = View.GONE
                }
            }
            setCurDot(pos)
        }
    }
}
