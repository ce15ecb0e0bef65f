/*
 * Hosts the connected-devices screen, a ViewPager with WiFi, LAN and Blocked tabs, each backed by
 * the fragment at the same index. A page-change listener keeps currentPosition in step with the
 * selected tab. The refresh button turns that index into an EventBus string so the fragment on
 * screen can reload itself.
 */
package com.evderel.ct_android.page.dashboard.connect_devices

import android.os.Bundle
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.page.adapter.MyAdapter
import com.evderel.ct_android.page.login.LoginViewModel
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.tabs.TabLayout
import com.nx.kv.commonextensions.click

import org.greenrobot.eventbus.EventBus

class ConnectDevicesActivity : BaseActivity() {

    private val loginViewModel by lazy { ViewModelProviders.of(this).get(LoginViewModel::class.java) }

    override fun init(savedInstanceState: Bundle?) {
        // Titles match fragments by index, so this order must stay the same as the fragments list
        // below.
        var arrays = arrayListOf<String>().apply {
            add("WiFi")
            add("LAN")
            add("Blocked")
        }

        fragments = arrayListOf<Fragment>().apply {
            add(WifiFragment())
            add(LanFragment())
            add(BlockedFragment())
        }

        work_Adapter =
            MyAdapter(
                supportFragmentManager,
                arrays,
                fragments
            )

        findViewById<ViewPager>(R.id.work_viewpager).adapter = work_Adapter
        // A limit of 3 covers both other pages, so all three fragments stay alive and registered
        // for refresh events while off screen.
        findViewById<ViewPager>(R.id.work_viewpager).offscreenPageLimit = 3
        findViewById<TabLayout>(R.id.work_tabLayout).setupWithViewPager(findViewById(R.id.work_viewpager))

        findViewById<ViewPager>(R.id.work_viewpager).addOnPageChangeListener(PageChangeListener())

        initClick()
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.refresh).click {
            // Index 2 posts "BlockedRefresh", which BlockedFragment listens for. An index outside
            // 0..2 posts nothing.
            when (currentPosition) {
                0 -> EventBus.getDefault().post("WifiRefresh")
                1 -> EventBus.getDefault().post("LanRefresh")
                2 -> EventBus.getDefault().post("BlockedRefresh")
            }
        }

        findViewById<ImageView>(R.id.back).click {
            finish()
        }
    }

    override fun dataObserver() {
    }

    override fun getLayoutId() = R.layout.fragment_connect_devices


    private var fragments: MutableList<Fragment>? = null
    private var work_Adapter: MyAdapter? = null
    /**
     * Starts at 0, the page the ViewPager opens on, and is then changed only by onPageSelected.
     */
    private var currentPosition = 0

    // page切换
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(
            position: Int, positionOffset: Float, positionOffsetPixels: Int
        ) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageSelected(position: Int) {
            LogUtils.i("position" + position)
            currentPosition = position
        }
    }
}
