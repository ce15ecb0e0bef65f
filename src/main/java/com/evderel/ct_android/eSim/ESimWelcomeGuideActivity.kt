/*
 * A three-page guide built on a ViewPager. Each layout in pics is inflated into a view and handed
 * to the adapter, and a row of dot indicators is kept in step with the selected page.
 * onPageSelected switches the toolbar, skip and start buttons for each page and calls setCurDot,
 * which moves the enabled state between dots and records currentIndex. The back key reads
 * currentIndex to step back one page before leaving the screen. The start button opens the
 * wait-the-light screen with isFrom set to eSim.
 */
package com.evderel.ct_android.eSim

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.launcher.GuideViewPagerAdapter
import com.evderel.ct_android.nanoSim.WaitTheLightActivity
import com.evderel.ct_android.widget.StatusBarUtil
import com.nx.kv.commonextensions.click
import kotlinx.android.synthetic.main.activity_welcome_esim_guide.*
import org.jetbrains.anko.startActivity

class ESimWelcomeGuideActivity : BaseActivity() {
    private var adapter: GuideViewPagerAdapter? = null
    private var views: MutableList<View>? = null
    /**
     * One entry per guide layout, taken from the children of ll; only the enabled dot marks the
     * current page.
     */
    private var dots: Array<ImageView?>? = null
    /**
     * Index of the page whose dot is enabled; the back-key handler also reads it.
     */
    private var currentIndex = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome_esim_guide
    }

    override fun init(savedInstanceState: Bundle?) {
        StatusBarUtil.setLightMode(this)
        initToolbar()

        views = ArrayList()

        for(pic in pics){
            val view = LayoutInflater.from(this).inflate(pic, null)
            views?.add(view)
        }

        go_app.click {
            startActivity<WaitTheLightActivity>("isFrom" to "eSim")
        }

        adapter = GuideViewPagerAdapter(views)
        vp_guide.adapter = adapter
        vp_guide.addOnPageChangeListener(PageChangeListener())

        // 初始化引导页的小点
        initDots()
    }

    private fun initToolbar() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
        skip.click {
            // Jumps to the last page (index 2 of the three layouts). The pager then calls
            // onPageSelected, which shows the start button.
            vp_guide.currentItem = 2
        }
    }

    /**
     * 初始化底部小点
     *
     */
    private fun initDots() {
        // Needs ll to hold at least as many ImageView children as pics has entries; a missing
        // child gives null and the cast throws.
        val linearLayout = ll as LinearLayout
        dots = arrayOfNulls(pics.size)

        for (i in pics.indices) {
            dots!![i] = linearLayout.getChildAt(i) as ImageView
            // Every dot starts disabled and carries its page index as its tag; the first dot is
            // then enabled below.
            dots!![i]?.isEnabled = false
            dots!![i]?.tag = i
        }

        currentIndex = 0
        dots!![currentIndex]?.isEnabled = true
    }

    private fun setCurDot(position: Int) {
        // Without the equality check the same dot would be enabled and then disabled again, which
        // would leave no dot lit.
        if (position < 0 || position > pics.size || currentIndex == position) {
            return
        }

        // Example: moving from page 0 to page 2 enables dots[2], disables dots[0] and sets
        // currentIndex to 2.
        dots!![position]?.isEnabled = true
        dots!![currentIndex]?.isEnabled = false

        currentIndex = position
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // On page 1 or 2 the back key pages back by one and consumes the event. On page 0 the
            // default handling closes the activity.
            if (currentIndex > 0){
                vp_guide.currentItem = currentIndex - 1
                return true
            }else{
                return super.onKeyDown(keyCode, event)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 当前引导页witch页面选中
     *
     */
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            // Only page 0 shows the toolbar, and only the last page swaps the skip button for the
            // start button.
            when(position){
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
                    go_app.visibility = View.VISIBLE
                    skip.visibility = View.GONE
                }
            }
            setCurDot(position)
        }
    }

    override fun dataObserver() {

    }

    companion object{
        // 引导页布局
        private val pics = intArrayOf(R.layout.sim_guide_view3, R.layout.sim_guide_view4, R.layout.sim_guide_view5)
    }
}
