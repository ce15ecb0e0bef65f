/*
 * Runs a six-page swipeable install guide with a row of indicator dots and a finish button. init
 * inflates one view per layout in pics, passes them to GuideViewPagerAdapter and wires up
 * PageChangeListener. That listener toggles the skip and go_app controls and moves the enabled dot
 * through setCurDot. currentIndex is the shared position: the toolbar navigation and the hardware
 * back key both use it to step the pager back one page, and they leave the screen only from page
 * 0. Finishing stores the scanned device's bt value in preferences, finishes the managed
 * activities and opens MainTabActivity.
 */
package com.evderel.ct_android.page.mount_odu

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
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
import org.jetbrains.anko.startActivity

class InstallGuideActivity : BaseActivity() {

    /**
     * Page layouts are listed in display order; the size of this array also sets how many dots are
     * read, and the literal 5 used by skip and onPageSelected is its last index.
     */
    companion object {
        //页面数组
        private val pics = intArrayOf(
            R.layout.install_guide_view1,
            R.layout.install_guide_view2,
            R.layout.install_guide_view3,
            R.layout.install_guide_view4,
            R.layout.install_guide_view5,
            R.layout.install_guide_view6)
    }
    override fun init(savedInstanceState: Bundle?) {
        StatusBarUtil.setLightMode(this)
        initToolbar()
        views = ArrayList()
//具体的加载进view数组中

        val length = pics.size
        for (i in 0 until length) {
            // Each page is inflated with no parent view, so the root layout params of each page
            // are not applied here.
            val view = LayoutInflater.from(this).inflate(pics[i], null)
            views?.add(view)
        }
        findViewById<Button>(R.id.go_app).click {
            //记录已完成安装引导的设备
            val list: MutableList<String> = PrefUtils.get("IS_INSTALL", ArrayList())
            // Reads the stored list, which defaults to empty, appends the current scan's bt when
            // it is non-blank, and writes the whole list back; an identical bt is appended again
            // if the guide is finished twice.
            if (!TextUtils.isEmpty(DataManager.scanCodeInfo?.bt)) {
                list.add(DataManager.scanCodeInfo?.bt.toString())
            }
            PrefUtils.put("IS_INSTALL", list)
            // Other activities are finished before MainTabActivity starts, so back from the main
            // tabs does not come back to this guide.
            AppManager.getAppManager().finishAllActivity()
            startActivity<MainTabActivity>()
        }
        adapter = GuideViewPagerAdapter(views)
        findViewById<ViewPager>(R.id.vp_guide).adapter = adapter
        // ViewPager does not call onPageSelected for the initial page 0, which is why initDots
        // enables dot 0 itself.
        findViewById<ViewPager>(R.id.vp_guide).addOnPageChangeListener(PageChangeListener())
//初始化底部小点
        initDots()

    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {

            // Steps back one page, for example from 3 to 2; onPageSelected then updates
            // currentIndex, so repeated taps walk back to page 0 before the activity finishes.
            if(currentIndex>0){
                findViewById<ViewPager>(R.id.vp_guide).currentItem = this.currentIndex-1


            }else{
                finish()
            }

        }
        findViewById<ConstraintLayout>(R.id.skip).click {
            // Jumps straight to the last page, where onPageSelected hides skip and shows go_app.
            findViewById<ViewPager>(R.id.vp_guide).currentItem=5

        }

    }


    override fun getLayoutId(): Int
        = R.layout.activity_install_guide

    //装想引导页面的数组
    private var views: MutableList<View>? = null
    //引导适配器
    private lateinit var adapter: GuideViewPagerAdapter
    //底部小点图片
    private lateinit var dots: Array<ImageView?>
    //记录当前选中位置
    private var currentIndex: Int = 0

    /**
     * 初始化底部小点
     */
    private fun initDots() {
        dots = arrayOfNulls(pics.size)

        //循环取得小点图片
        val length = pics.size
        for (i in 0 until length) {
            // Requires R.id.ll to have at least pics.size children, each an ImageView; a missing
            // or different child makes this cast throw.
            dots[i] = findViewById<LinearLayout>(R.id.ll).getChildAt(i) as ImageView
            dots[i]?.isEnabled = false//都设为未选中
            dots[i]?.tag = i //设置位置tag，方便取出与当前位置对应
        }
        currentIndex = 0
        dots[currentIndex]?.isEnabled = true //设置为选中状态
    }

    private fun setCurView(position: Int) {
        if (position < 0 || position >= pics.size) {
            return
        }
    }

    /**
     * 设置当前指示点
     *
     * @param position
     */
    private fun setCurDot(position: Int) {
        // A repeat of the current page is ignored. Otherwise the new dot is enabled, the old one
        // disabled and position stored; selecting page 2 from 1 turns dot 1 off and dot 2 on, and
        // sets currentIndex to 2.
        if (position < 0 || position > pics.size || currentIndex == position) {
            return
        }
        dots[position]?.isEnabled = true
        dots[currentIndex]?.isEnabled = false
        currentIndex = position
    }



    private inner class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(position: Int) {

        }

        override fun onPageScrolled(position: Int, arg1: Float, arg2: Int) {

        }

        override fun onPageSelected(position: Int) {
            // Pages 0 to 4 show skip and hide go_app; only page 5 swaps them, so the finish button
            // appears only at the end of the guide.
            when (position) {
                0 -> {
                    findViewById<ConstraintLayout>(R.id.skip).visibility = View.VISIBLE
                    findViewById<Button>(R.id.go_app).visibility = View.GONE
                }
                1 -> {
                    findViewById<ConstraintLayout>(R.id.skip).visibility = View.VISIBLE
                    findViewById<Button>(R.id.go_app).visibility = View.GONE
                }
                2 -> {
                    findViewById<ConstraintLayout>(R.id.skip).visibility = View.VISIBLE
                    findViewById<Button>(R.id.go_app).visibility = View.GONE
                }
                3 -> {
                    findViewById<ConstraintLayout>(R.id.skip).visibility = View.VISIBLE
                    findViewById<Button>(R.id.go_app).visibility = View.GONE
                }
                4 -> {
                    findViewById<ConstraintLayout>(R.id.skip).visibility = View.VISIBLE
                    findViewById<Button>(R.id.go_app).visibility = View.GONE
                }
                5 -> {
                    findViewById<ConstraintLayout>(R.id.skip).visibility = View.GONE
                    findViewById<Button>(R.id.go_app).visibility = View.VISIBLE
                }
            }


            // Keeps currentIndex in step with the selected page, which the toolbar and back-key
            // handlers depend on.
            setCurDot(position)
        }


    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // The back key mirrors toolbar navigation: while past page 0 it consumes the event and
        // pages back, and otherwise it falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(currentIndex>0){
                findViewById<ViewPager>(R.id.vp_guide).currentItem = this.currentIndex-1
                return true
            }else{
                return super.onKeyDown(keyCode, event)
            }

        }else

        {
            return super.onKeyDown(keyCode, event)
        }
    }



    override fun dataObserver() {
    }
}
