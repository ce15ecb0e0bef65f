/*
 * Runs a six-page swipeable install guide in a ViewPager, with a row of dot indicators that follow
 * the current page. init inflates every layout in pics into views, hands the list to
 * GuideViewPagerAdapter, attaches PageChangeListener and then binds the dots from the children of
 * ll. Each page selection toggles the skip and go_app buttons and moves the enabled dot, which
 * updates currentIndex. The toolbar arrow and the back key read currentIndex to step back one page
 * before leaving the screen. Pressing go_app records the scanned code's bt value in a persisted
 * "IS_INSTALL" list and then opens MainTabActivity.
 */
package com.evderel.ct_android.page.mount_odu

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.launcher.GuideViewPagerAdapter
import com.evderel.ct_android.page.dashboard.MainTabActivity
import com.evderel.ct_android.utils.DataManager
import com.evderel.ct_android.widget.StatusBarUtil
import com.nx.kv.commonextensions.click
import com.nx.kv.commonutils.AppManager
import com.nx.kv.commonutils.PrefUtils

import kotlinx.android.synthetic.main.activity_install_esim_guide.*
import org.jetbrains.anko.startActivity

class eSimInstallGuideActivity : BaseActivity() {

    /**
     * One slot per guide page, filled from the children of ll; only the dot for the current page
     * is enabled.
     */
    private lateinit var dots: Array<ImageView?>
    /**
     * Index of the page whose dot is enabled; only initDots and setCurDot change it, and back
     * navigation reads it.
     */
    private var currentIndex:Int = 0
    private var views: MutableList<View>? = null
    private var adapter: GuideViewPagerAdapter? = null

    companion object {
        /**
         * Guide page layouts in display order; the size of this array sets both the page count and
         * the number of dots read from ll.
         */
        private val pics = intArrayOf(
            R.layout.install_guide_view1,
            R.layout.install_guide_view2,
            R.layout.install_guide_view3,
            R.layout.install_guide_view4,
            R.layout.install_guide_view5,
            R.layout.install_guide_view6
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_install_esim_guide
    }

    override fun init(savedInstanceState: Bundle?) {
        StatusBarUtil.setLightMode(this)
        initToolbar()
        views = ArrayList()
        // Inflates each layout once, so the list order follows pics and entry i belongs to
        // pics[i].
        pics.indices.forEach { i ->
            val view =
                LayoutInflater.from(this).inflate(pics[i], null)
            views?.add(view)
        }
        // bt is appended only when it is non-empty, and nothing checks for an existing entry. For
        // example, a stored ["A"] with bt "B" becomes ["A","B"], and pressing again with "B"
        // stores ["A","B","B"].
        go_app.click {
            val list  = PrefUtils.get("IS_INSTALL", ArrayList<String>())
            if (!TextUtils.isEmpty(DataManager.getScanCodeInfo()?.bt)){
                list.add(DataManager.getScanCodeInfo()?.bt.toString())
            }
            PrefUtils.put("IS_INSTALL",list)
            AppManager.getAppManager().finishAllActivity()
            startActivity<MainTabActivity>()
        }
        adapter = GuideViewPagerAdapter(views)
        vp_guide.adapter = adapter
        vp_guide.addOnPageChangeListener(PageChangeListener())
        // initDots needs ll to hold at least pics.size ImageView children; a missing child makes
        // the cast throw. It also resets currentIndex to 0 and enables the first dot.
        initDots()
    }

    override fun dataObserver() {
    }

    private fun initToolbar() {
        // Same rule as onKeyDown: step back one page, or close the screen when already on page 0.
        toolbar.setNavigationOnClickListener {
            if (currentIndex > 0) {
                vp_guide.currentItem = currentIndex-1
            } else {
                finish()
            }
        }
        skip.click {
            // Jumps straight to the last of the six pages, and onPageSelected then swaps skip for
            // go_app.
            vp_guide.currentItem = 5
        }
    }

    private fun initDots() {
        // All dots start disabled and are tagged with their index; only dot 0 is enabled
        // afterwards.
        dots = arrayOfNulls(pics.size)
        pics.indices.forEach { i ->
            dots[i] = ll.getChildAt(i) as ImageView
            dots[i]?.isEnabled = false
            dots[i]?.tag = i
        }
        currentIndex = 0
        dots[currentIndex]?.isEnabled = true
    }

    private fun setCurView(position: Int) {
        if (position < 0 || position >= pics.size) {
            return
        }
    }

    private fun setCurDot(position: Int) {
        // Ignores a negative position and a repeat of the current page. For example, moving from 2
        // to 3 enables dot 3, disables dot 2 and sets currentIndex to 3.
        if (position < 0 || position > pics.size || currentIndex == position) {
            return
        }
        dots[position]?.isEnabled = true
        dots[currentIndex]?.isEnabled = false
        currentIndex = position
    }

    // Change of guide interface
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            positon: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {

            // Pages 0 to 4 show skip and hide go_app; only page 5 reverses this, so the finish
            // button appears only on the last page.
            when (position){
                0 -> {
                    skip?.visibility = View.VISIBLE
                    go_app?.visibility = View.GONE
                }
                1 -> {
                    skip?.visibility = View.VISIBLE
                    go_app?.visibility = View.GONE
                }
                2 -> {
                    skip?.visibility = View.VISIBLE
                    go_app?.visibility = View.GONE
                }
                3 -> {
                    skip?.visibility = View.VISIBLE
                    go_app?.visibility = View.GONE
                }
                4 -> {
                    skip?.visibility = View.VISIBLE
                    go_app?.visibility = View.GONE
                }
                5 -> {
                    skip?.visibility = View.GONE
                    go_app?.visibility = View.VISIBLE
                }
            }

            setCurDot(position)
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    /**
     * On any page after the first, back moves to the previous page and consumes the event; on page
     * 0, or for other keys, default handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentIndex > 0) {
               vp_guide.currentItem = currentIndex-1
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
