/*
 * Shows a three-page swipeable guide by inflating each layout in pics into a ViewPager, and keeps
 * the toolbar, skip button, finish button and dot row in step with the selected page. Every page
 * change runs through PageChangeListener, which sets visibility by position and then calls
 * setCurDot. currentIndex is shared by setCurDot and onKeyDown, so back presses step one page back
 * before the normal back handling applies. The button on the last page opens WaitTheLightActivity
 * with isFrom set to eSim.
 */
package com.evderel.ct_android.page.dashboard.easy_mesh

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.launcher.GuideViewPagerAdapter
import com.evderel.ct_android.nanoSim.WaitTheLightActivity
import com.evderel.ct_android.widget.StatusBarUtil
import com.nx.kv.commonextensions.click
import kotlinx.android.synthetic.main.activity_add_child_node_guide.*
import org.jetbrains.anko.startActivity

class AddChildNodeGuideActivity : BaseActivity(){
    companion object {
        /*引导页布局资源*/
        private val pics = intArrayOf(
            R.layout.sim_guide_view3,
            R.layout.sim_guide_view4,
            R.layout.sim_guide_view5
        )
    }
    /**
     * Filled in init with one inflated view per entry of pics, in the same order, and then handed
     * to the adapter.
     */
    private var views: MutableList<View>? = null

    private lateinit var adapter: GuideViewPagerAdapter

    //底部小点图片
    private lateinit var dots: Array<ImageView?>

    //记录当前选中位置
    private var currentIndex: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_add_child_node_guide
    }

    override fun init(savedInstanceState: Bundle?) {
        StatusBarUtil.setLightMode(this) // 设置状态栏为亮色
        initToolbar()
        views = mutableListOf()

        //初始化引导页视图列表
        for (i in pics.indices) {
            // Inflated with a null parent, so the view is not attached to any container here.
            val view = LayoutInflater.from(this).inflate(pics[i], null)
            views?.add(view)
        }
        //init button
        go_app.click {
            startActivity<WaitTheLightActivity>("isFrom" to "eSim")
        }
        //初始化Adapter
        adapter = GuideViewPagerAdapter(views)
        vp_guide.adapter = adapter
        //绑定回调
        vp_guide.addOnPageChangeListener(PageChangeListener())
        //初始化底部小点
        initDots()
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

        }

        /**
         * Page 0 shows the toolbar and skip, page 1 shows only skip, and page 2 hides both and
         * shows go_app. Other positions change no visibility but still reach setCurDot.
         */
        override fun onPageSelected(pos: Int) {
            when(pos) {
                0 ->  {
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

            setCurDot(pos)
        }

        override fun onPageScrollStateChanged(arg0: Int) {

        }
    }

    //初始化底部小点
    private fun initDots() {
        dots = arrayOfNulls(pics.size)

        for (i in pics.indices) {
            // ll must have an ImageView child at each index below pics.size, otherwise this cast
            // throws.
            dots[i] = ll.getChildAt(i) as ImageView
            dots[i]?.isEnabled = false
            dots[i]?.setTag(i)
        }
        // Page 0 is shown first, so its dot starts enabled.
        currentIndex = 0
        dots[currentIndex]?.isEnabled = true
    }


    /**
     * Moves the enabled state from the old dot to the new one. For example, going from 0 to 2
     * enables dots[2], disables dots[0] and stores 2; selecting the current index again returns
     * without changes.
     */
    private fun setCurDot(curIndex: Int) {
        if (curIndex < 0 || curIndex > pics.size || currentIndex == curIndex) {
            return
        }
        dots[curIndex]?.isEnabled = true
        dots[currentIndex]?.isEnabled = false
        currentIndex = curIndex
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when(keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Setting currentItem fires onPageSelected, which updates currentIndex. On page 0
                // the press falls through to the default back handling.
                if(currentIndex > 0) {
                    vp_guide.currentItem = currentIndex - 1
                    return true
                }
                return super.onKeyDown(keyCode,event)
            }

        }
        return super.onKeyDown(keyCode,event)
    }

    private fun initToolbar(){
        toolbar.setNavigationOnClickListener {
            finish()
        }
        skip.click {
            // Jumps to index 2, the last page; onPageSelected then reveals go_app.
            vp_guide.currentItem = 2
        }
    }

    override fun dataObserver() {

    }
}
