/*
 * Shows the network name and password for a 2.4GHz page and a 5GHz page in a pager, with dot
 * indicators that follow the selected page. Both pages read the same scanCodeInfo from
 * DataManager. The user can copy the password, open the system Wi-Fi panel or settings, or move on
 * to the connecting screen. Both settings launches use request code 454. onActivityResult logs the
 * per-network result codes and reopens the settings for one of them.
 */
package com.evderel.ct_android.page.wifi_setting

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.launcher.GuideViewPagerAdapter
import com.evderel.ct_android.utils.CtUtils
import com.evderel.ct_android.utils.DataManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.nx.kv.commonextensions.click
import io.connect.wifi.sdk.WifiConnectionCommander
import io.connect.wifi.sdk.WifiRule
import kotlinx.android.synthetic.main.activity_manually_wifi_ssid_code.*
import org.jetbrains.anko.startActivity

class CreateWifiManuallyWifiSsidCodeActivity : BaseActivity() {

    /**
     * Filled in init in the same order as pics and handed to the adapter, so a list index equals a
     * pager position.
     */
    private var views: MutableList<View>? = null
    private var adapter: GuideViewPagerAdapter? = null
    /**
     * Indices match pager positions; each entry is a child of ll, taken in order by initDots.
     */
    private lateinit var dots: Array<ImageView?>
    /**
     * Position of the only enabled dot.
     */
    private var currentIndex = 0
    private var commander: WifiConnectionCommander? = null

    companion object {
        /**
         * Page layouts in pager order: index 0 is the 2.4GHz page and index 1 the 5GHz page; the
         * size also sets how many dots are used.
         */
        private val pics = intArrayOf(
            R.layout.activity_manually_wifi_tg_item,
            R.layout.activity_manually_wifi_fg_item
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_manually_wifi_ssid_code

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        connect_network.click {
            // This screen is not finished, so back from the connecting screen returns here.
            startActivity<CreateWifiConnectingActivity>()
        }
        go_to_wifi_setting.click {
            // From Android 10 (Q) the Wi-Fi settings panel opens; older versions open the full
            // Wi-Fi settings screen. Both paths use the same request code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val panelIntent = Intent(Settings.Panel.ACTION_WIFI)
                startActivityForResult(panelIntent, 454)
            } else {
                val wifiIntent = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivityForResult(wifiIntent, 454)
            }
        }
        commander = WifiConnectionCommander(this).apply {
            withStatusCallback {
                println("Connection status $it")
            }
        }
        // Setting flags replaces all paint flags with underline only, so anti-aliasing has to be
        // turned back on right after.
        go_to_wifi_setting.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        go_to_wifi_setting.paint.isAntiAlias = true
        copy_wifi.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        copy_wifi.paint.isAntiAlias = true
        copy_wifi.click {
            ToastUtils.showShort("Copied")
            // The toast appears before the copy. The clip is labeled PWD and holds scanCodeInfo's
            // password.
            val password = DataManager.scanCodeInfo?.password
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText("PWD", password)
            cm.setPrimaryClip(mClipData)

        }

        views = ArrayList()
        var view: View
        // Each layout is inflated with no parent. A missing ssid is passed to getWifiName as an
        // empty string. Page 0 gets "-2.4GHz" appended and page 1 gets "-5GHz", and both pages
        // show the same password.
        pics.forEachIndexed { index, i ->
            view = LayoutInflater.from(this).inflate(i, null)
            val networkName = view.findViewById<TextView>(com.evderel.ncq_android.R.id.network_name)
            val password = view.findViewById<TextView>(com.evderel.ncq_android.R.id.password)

            when (index) {
                0 -> {
                    networkName.text = "${CtUtils.getWifiName(DataManager.scanCodeInfo?.ssid ?: "")}-2.4GHz"
                    password.text = DataManager.scanCodeInfo?.password
                }
                1 -> {
                    networkName.text = "${CtUtils.getWifiName(DataManager.scanCodeInfo?.ssid ?: "")}-5GHz"
                    password.text = DataManager.scanCodeInfo?.password
                }
            }
            views?.add(view)
        }

        adapter = GuideViewPagerAdapter(views)

        wifi_setting_layout.adapter = adapter
        //设置监听器
        wifi_setting_layout.addOnPageChangeListener(PageChangeListener())
        //初始化引导页按钮
        initDots()

    }

    override fun onResume() {
        super.onResume()
    }

    override fun dataObserver() {

    }

    private fun initToolbar() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }


    private fun autoConnectWifi() {
        val rule = WifiRule.Builder()
            .ssid("${CtUtils.getWifiName(DataManager.scanCodeInfo?.ssid ?: "")}-2.4GHz")
            .password(DataManager.scanCodeInfo?.password ?: "").build()
        commander?.connectByRule(rule)

    }

    private fun initDots() {
        // One slot per page. ll needs at least pics.size ImageView children, or the cast below
        // fails.
        dots = arrayOfNulls(pics.size)

        ll.let {
            for (i in dots.indices) {
                dots[i] = it.getChildAt(i) as ImageView
                dots[i]?.isEnabled = false
                dots[i]?.tag = i
            }
        }
        // Every dot is disabled in the loop above, so only the first page's dot ends up enabled.
        currentIndex = 0
        dots[currentIndex]?.isEnabled = true
    }

    private fun setCurDot(position: Int) {
        // Returns early for a negative position or one that is already current. Going from 0 to 1
        // enables dots[1], disables dots[0] and sets currentIndex to 1.
        if (position < 0 || position > pics.size || currentIndex == position) {
            return
        }
        dots[position]?.isEnabled = true
        dots[currentIndex]?.isEnabled = false
        currentIndex = position
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int, positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        override fun onPageSelected(position: Int) {
            // Only a selected page moves the dot; scroll progress is ignored.
            setCurDot(position)
        }
    }

    private var isFirstIn = true
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result carrying the WIFI_NETWORK_RESULT_LIST extra is handled. The list
        // holds one code per network: 0 saved, 1 invalid, 2 already present.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("android.provider.extra.WIFI_NETWORK_RESULT_LIST")) {
                val result = data.getIntegerArrayListExtra("android.provider.extra.WIFI_NETWORK_RESULT_LIST")!!
                result.forEach {
                    // Called once for each entry in the list.
                    hideLoading()
                    when (it) {
                        0 -> {
                            LogUtils.i(" Configuration saved or modified")
                        }
                        1 -> {
                            LogUtils.i(" Something went wrong - invalid configuration")
                        }
                        2 -> {
                            // Code 2 reopens the panel or settings with request code 454, so its
                            // result comes back to this method again.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                val panelIntent = Intent(Settings.Panel.ACTION_WIFI)
                                startActivityForResult(panelIntent, 454)
                            } else {
                                val wifiIntent = Intent(Settings.ACTION_WIFI_SETTINGS)
                                startActivityForResult(wifiIntent, 454)
                            }
                            LogUtils.i("Configuration existed (as-is) on device, nothing changed")
                        }
                        else -> LogUtils.i("Other errors")
                    }
                }
            }
        }
    }

}
