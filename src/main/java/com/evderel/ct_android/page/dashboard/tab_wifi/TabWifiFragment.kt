/*
 * Loads the Wi-Fi settings through a chain of view model requests, then shows them on a Main and
 * Guest tab pager with an edit button. getNetData shows loading and asks for band steering. Each
 * LiveData observer in dataObserver stores its result in DataManager and starts the next request:
 * band steering, SSID, password, security. The last one hides loading and builds the pager. The
 * chain restarts on the "BandSteeringRefresh" EventBus message, or on resume when
 * OduApplication.isNeedRefreshWifi is set.
 */
package com.evderel.ct_android.page.dashboard.tab_wifi

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseFragment
import com.evderel.ct_android.page.adapter.MyAdapter
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.utils.DataManager
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click

import java.util.ArrayList

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.fragment_tab_wifi_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity

class TabWifiFragment : BaseFragment() {
    /**
     * Created on first use without locking, so it must only be touched from the main thread;
     * setView binds this fragment to the view model.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            setView(this@TabWifiFragment)
        }
    }
    override fun getLayoutId(): Int = R.layout.fragment_tab_wifi_layout
    /**
     * Set by PageChangeListener and read by the edit click. It is also reapplied when the pager is
     * rebuilt, so the selected tab survives a refresh.
     */
    private var currentPosition = 0 //当前位置
    private var fragments: MutableList<Fragment>? = null
    private var work_Adapter: MyAdapter? = null //适配器
    private val pageChangeListener = PageChangeListener()

    override fun init(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        getNetData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowMessageEvent(messageEvent: String) {
        // Only this exact string restarts the fetch chain; every other message is just logged.
        if ("BandSteeringRefresh" == messageEvent) {
            getNetData()
        }
        LogUtils.i("Lan" + messageEvent)
    }

    private fun initViewPager() {
        val titles: MutableList<String> = ArrayList()
        titles.add("Main")
        titles.add("Guest")
        fragments = ArrayList()
        fragments!!.add(WifiMainFragment())
        fragments?.add(WifiGuestFragment())
        // A new adapter and new tab fragments are made each time the fetch chain completes.
        work_Adapter = MyAdapter(activity?.supportFragmentManager, titles, fragments)
        work_viewpager.adapter = work_Adapter
        work_tabLayout.setupWithViewPager(work_viewpager)
        // Removing before adding keeps repeated rebuilds from stacking duplicate listeners.
        work_viewpager.removeOnPageChangeListener(pageChangeListener)
        work_viewpager.addOnPageChangeListener(pageChangeListener)
        work_viewpager.currentItem = currentPosition
        initClick()
    }

    private fun initClick() {
        edit.click {
            // Any position other than 0 or 1 does nothing. For example, on the Main tab with band
            // steering on, the edit button opens EditBandSteeringWifiActivity.
            when (currentPosition) {
                0 -> {
                    if (OduApplication.isBandSteering) {
                        startActivity<EditBandSteeringWifiActivity>()
                    } else {
                        startActivity<EditMainWifiActivity>()
                    }
                }
                1 -> {
                    startActivity<EditGuestWifiActivity>()
                }
            }
        }
    }

    /**
     *页面切换监听器
     */
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            LogUtils.i("position$position")
            currentPosition = position
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    override fun dataObserver() {
        with(loginViewModel) {
            bandSteeringItemLiveData.observe(this@TabWifiFragment, Observer {
                LogUtils.i(it?.result?.enable)
                DataManager.bandSteeringItem = it
                // Only an enable value of "1" turns band steering on; a null item or result gives
                // false.
                OduApplication.isBandSteering = "1"  == it?.result?.enable
                getWifiInfo()
            })
            wifiSsidItemLiveData.observe(this@TabWifiFragment, Observer {
                DataManager.wifiSsidItem = it
                getWifiPwd()
            })
            wifiPwdItemLiveData.observe(this@TabWifiFragment, Observer {
                DataManager.wifiPwdItem = it
                getWifiSec()
            })
            wifiSecItemLiveData.observe(this@TabWifiFragment, Observer {
                DataManager.wifiSecItem = it
                hideLoading()
                initViewPager()
            })
        }
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
    }
    override fun onResume() {
        super.onResume()
        if (OduApplication.isNeedRefreshWifi){
            // The flag is cleared before fetching, so one request to refresh causes only one
            // fetch.
            OduApplication.isNeedRefreshWifi = false
            getNetData()
        }
    }

    private fun getNetData() {
        showLoading()
        loginViewModel.getBandSteering()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in init, so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);//反注册EventBus
    }
}
