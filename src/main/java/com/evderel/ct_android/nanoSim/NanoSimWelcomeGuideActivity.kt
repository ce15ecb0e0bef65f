/*
 * Runs a five-page swipeable guide. init inflates one view per layout in pics into
 * GuideViewPagerAdapter on vp_guide, and a PageChangeListener follows the selected page.
 * onPageSelected shows the toolbar only on the first page, swaps skip for go_app on the last, and
 * calls setCurDot to move the enabled dot and currentIndex. onKeyDown uses currentIndex to step
 * Back one page at a time. go_app starts WaitTheLightActivity with isFrom set to "Nano_Sim", the
 * value that screen checks to pick its next step.
 */
package com.evderel.ct_android.nanoSim

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.launcher.GuideViewPagerAdapter
import com.evderel.ct_android.widget.StatusBarUtil
import com.nx.kv.commonextensions.click
import kotlinx.android.synthetic.main.activity_welcome_nano_esim_guide.*
import org.jetbrains.anko.startActivity

class NanoSimWelcomeGuideActivity : BaseActivity() {
    /**
     * The inflated pages, in pics order; built once in init and passed to the adapter.
     */
    private var views: MutableList<View>? = null
    /**
     * One ImageView per page, read from ll in initDots; it must be assigned before any page change
     * reaches setCurDot.
     */
    private lateinit var dots: Array<ImageView?>
    private var adapter: GuideViewPagerAdapter? = null
    /**
     * Page whose dot is enabled, kept in step by setCurDot and read by onKeyDown.
     */
    private var currentIndex = 0

    companion object {
        /**
         * Five layouts in display order; index 4 is the last page that skip jumps to and that
         * reveals go_app.
         */
        private val pics = intArrayOf(
                R.layout.sim_guide_view1,
                R.layout.sim_guide_view2,
                R.layout.sim_guide_view3,
                R.layout.sim_guide_view4,
                R.layout.sim_guide_view5
        )
    }

    override fun init(savedInstanceState: Bundle?) {
        StatusBarUtil.setLightMode(this)
        initToolbar()
        views = ArrayList()
        for (i in pics.indices) {
            val v: View = LayoutInflater.from(this).inflate(pics[i], null)
            views?.add(v)
        }
        // The extra pair becomes the isFrom intent extra, which sends WaitTheLightActivity into
        // its Nano_Sim branch.
        go_app.click { startActivity<WaitTheLightActivity>("isFrom" to "Nano_Sim") }
        adapter = GuideViewPagerAdapter(views)
        vp_guide.adapter = adapter
        vp_guide.addOnPageChangeListener(PageChangeListener())
        initDots()
    }

    override fun dataObserver() {

    }

    override fun getLayoutId() = R.layout.activity_welcome_nano_esim_guide

    private fun initToolbar() {
        // The toolbar is only visible on page 0, so this close action is only reachable from the
        // first page.
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // skip jumps straight to the last guide page
        skip.click { vp_guide.currentItem = 4 }
    }

    private fun initDots() {
        // Needs ll to have at least five ImageView children, otherwise getChildAt returns null and
        // the cast throws.
        dots = arrayOfNulls(pics.size)
        pics.indices.forEach {
            dots[it] = ll.getChildAt(it) as ImageView
            dots[it]?.isEnabled = false
            dots[it]?.tag = it
        }
        currentIndex = 0
        // Page 0 is shown first, so its dot starts enabled and the others stay disabled.
        dots[currentIndex]?.isEnabled = true
    }

    private fun setCurView(position: Int) {
        if (position < 0 || position >= pics.size) {
            return
        }
    }

    private fun setCurDot(position: Int) {
        // An unchanged position returns early so the same dot is not enabled and then disabled
        // again.
        if (position < 0 || position > pics.size || currentIndex == position) {
            return
        }
        // Going from page 3 to 4 enables dots[4], disables dots[3], and sets currentIndex to 4.
        dots[position]?.isEnabled = true
        dots[currentIndex]?.isEnabled = false
        currentIndex = position
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back from page 3 shows page 2 and consumes the key; only on page 0 does the
            // superclass handle it.
            if (currentIndex > 0) {
                // Setting currentItem fires onPageSelected, which moves the dot and restores the
                // toolbar and skip state for that page.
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
            // Every branch sets all three views, so each page's state does not depend on the page
            // it came from.
            when (pos) {
                0 -> {
                    toolbar.visibility = View.VISIBLE
                    go_app.visibility = View.GONE
                    skip.visibility = View.VISIBLE
                }
                1 -> {
                    toolbar.visibility = View.GONE
                    go_app.visibility = View.GONE
                    skip.visibility = View.VISIBLE
                }
                2 -> {
                    toolbar.visibility = View.GONE
                    go_app.visibility = View.GONE
                    skip.visibility = View.VISIBLE
                }
                3 -> {
                    toolbar.visibility = View.GONE
                    go_app.visibility = View.GONE
                    skip.visibility = View.VISIBLE
                }
                4 -> {
                    toolbar.visibility = View.GONE
                    go_app.visibility = View.VISIBLE
                    skip.visibility = View.GONE
                }
            }
            setCurDot(pos)
        }
    }
}
