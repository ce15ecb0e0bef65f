/*
 * Shows two swipeable pages with a Wi-Fi name and password passed in the intent under the tg_ and
 * fg_ keys, with a row of dots that marks the visible page. The page listener sets currentIndex,
 * which picks the password the copy link puts on the clipboard. The settings link opens the system
 * Wi-Fi panel on API 29 and above, or the Wi-Fi settings screen otherwise, with request code 454.
 * onActivityResult logs each returned code and reopens the panel for code 2. The connect button
 * starts RejoinWifiConnectingActivity, which closes this screen once the device answers.
 */
package com.evderel.ct_android.page.rejoin_wifi

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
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
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.nx.kv.commonextensions.click
import io.connect.wifi.sdk.WifiConnectionCommander
import kotlinx.android.synthetic.main.activity_manually_rejoin_wifi_ssid_code.*
import org.jetbrains.anko.startActivity

class RejoinWifiManuallyWifiSsidCodeActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_manually_rejoin_wifi_ssid_code
    /**
     * Filled once in init, in the same order as pics, so list index equals page index.
     */
    private var views: MutableList<View>? = null
    private lateinit var adapter: GuideViewPagerAdapter
    /**
     * One dot per page, taken from the children of ll; an enabled dot marks the current page.
     */
    private lateinit var dots: Array<ImageView?>
    /**
     * Page index, 0 or 1, shared by the dots and the copy link.
     */
    private var currentIndex: Int = 0
    private var isFirstIn = true
    private var commander: WifiConnectionCommander? = null

    companion object {
        /**
         * The order sets page index: 0 shows the tg_ extras and 1 the fg_ extras; the size sets
         * the number of dots.
         */
        private val pics = intArrayOf(R.layout.activity_manually_wifi_tg_item, R.layout.activity_manually_wifi_fg_item)
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        connect_network.click {
            startActivity<RejoinWifiConnectingActivity>()
        }
        go_to_wifi_setting.click {
            // Settings.Panel.ACTION_WIFI exists only from API 29.
            if (Build.VERSION.SDK_INT >= 29) {
                val panelIntent = Intent(Settings.Panel.ACTION_WIFI)
                // Request code 454 routes the result back to onActivityResult.
                startActivityForResult(panelIntent, 454)
            } else {
                val panelIntent = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivityForResult(panelIntent, 454)
            }

        }
        commander = WifiConnectionCommander(this)
        // The status callback only prints each reason to standard output.
        commander?.withStatusCallback { reason -> System.out.println("Connection status $reason") }

        // Assigning flags replaces all paint flags with underline alone, so anti-aliasing is
        // turned back on in the next line.
        go_to_wifi_setting.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        go_to_wifi_setting.paint.isAntiAlias = true

        copy_wifi.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        copy_wifi.paint.isAntiAlias = true
        copy_wifi.click {
            ToastUtils.showShort("Copied")
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // It stays empty for any index other than 0 or 1; a missing extra becomes the text
            // "null" through toString on a nullable string.
            var password = ""
            when (currentIndex) {
                0 -> password = intent.getStringExtra("tg_password").toString()
                1 -> password = intent.getStringExtra("fg_password").toString()
            }
            val mClipData = ClipData.newPlainText("PWD", password)
            cm.setPrimaryClip(mClipData)
        }

        // Initialize views content
        views = ArrayList()
        for ((index, pic) in pics.withIndex()) {
            val v = LayoutInflater.from(this).inflate(pic, null)
            // Ids are resolved from com.evderel.ncq_android.R, not from the R imported here.
            val textViewName = v.findViewById<TextView>(com.evderel.ncq_android.R.id.network_name)
            val textPassword = v.findViewById<TextView>(com.evderel.ncq_android.R.id.password)
            // Index 0 is filled from the tg_ extras and index 1 from the fg_ extras, matching the
            // copy link's choice.
            if (index == 0) {
                textViewName.text = intent.getStringExtra("tg_ssid")
                textPassword.text = intent.getStringExtra("tg_password")
            } else if (index == 1) {
                textViewName.text = intent.getStringExtra("fg_ssid")
                textPassword.text = intent.getStringExtra("fg_password")
            }
            (views as ArrayList<View>).add(v)
        }
        adapter = GuideViewPagerAdapter(views)
        wifi_setting_layout.adapter = adapter
        wifi_setting_layout.addOnPageChangeListener(PageChangeListener())
        // ll must already hold at least pics.size ImageView children, in page order.
        initDots()
    }

    override fun onResume() {
        super.onResume()
    }

    // *******************************************************************
    // Private method
    // *******************************************************************
    /**
     * Initial toolbar view
     */
    private fun initToolbar() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * Initial dots
     */
    private fun initDots() {
        dots = arrayOfNulls(pics.size)
        for (i in pics.indices) {
            dots[i] = ll.getChildAt(i) as ImageView
            dots[i]!!.isEnabled = false
            // The tag records each dot's page index.
            dots[i]!!.tag = i
        }

        // Resets to the first page, which the ViewPager shows at start.
        currentIndex = 0
        dots[currentIndex]!!.isEnabled = true
    }

    /**
     * Set current dot
     */
    private fun setCurDot(positon: Int) {
        // Selecting the page that is already current returns at once; moving from 0 to 1 enables
        // dots[1], disables dots[0] and sets currentIndex to 1.
        if (positon < 0 || positon > pics.size || currentIndex == positon) return
        dots[positon]!!.isEnabled = true
        dots[currentIndex]!!.isEnabled = false
        currentIndex = positon
    }

    override fun dataObserver() {

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only when the returned intent carries the network result list.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST)) {
            val result = data.getIntegerArrayListExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST)

            val list = result!!

            // Each code in the list is handled on its own and hides the loading view.
            for (code in list) {
                hideLoading()
                when (code) {
                    0 -> LogUtils.i(" Configuration saved or modified")
                    1 -> LogUtils.i(" Something went wrong - invalid configuration")
                    // Reopening with code 454 sends the next result back here again.
                    2 -> {
                        if (Build.VERSION.SDK_INT >= 29) {
                            val panelIntent = Intent(Settings.Panel.ACTION_WIFI)
                            startActivityForResult(panelIntent, 454)
                        } else {
                            val panelIntent = Intent(Settings.ACTION_WIFI_SETTINGS)
                            startActivityForResult(panelIntent, 454)
                        }
                        LogUtils.i("Configuration existed (as-is) on device, nothing changed")
                    }
                    else -> LogUtils.i("Other errors")
                }
            }
        }
    }

    // *******************************************************************
    // Inner Class
    // *******************************************************************
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // Keeps the dots and currentIndex in step with the visible page, so the copy link
            // takes that page's password.
            setCurDot(position)
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }
}
