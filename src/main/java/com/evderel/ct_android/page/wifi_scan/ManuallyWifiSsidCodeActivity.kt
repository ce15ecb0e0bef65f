/*
 * Shows the Wi-Fi name and password from DataManager's scan info as two swipeable pages, one per
 * band, with a row of dots marking the visible page. Buttons go on to ConnectingActivity, open the
 * system Wi-Fi panel or settings, or copy the password to the clipboard. Pages are inflated from
 * the layouts in pics. initDots and setCurDot share currentIndex so that one dot stays enabled,
 * and PageChangeListener passes each page selection to setCurDot. A WifiConnectionCommander is set
 * up with a callback that only prints status.
 */
package com.evderel.ct_android.page.wifi_scan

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
import com.evderel.ct_android.utils.CtUtils
import com.evderel.ct_android.utils.DataManager
import com.blankj.utilcode.util.ToastUtils
import com.nx.kv.commonextensions.click
import io.connect.wifi.sdk.WifiConnectionCommander
import kotlinx.android.synthetic.main.activity_manually_wifi_ssid_code.*
import org.jetbrains.anko.startActivity

class ManuallyWifiSsidCodeActivity : BaseActivity() {
    private lateinit var commander: WifiConnectionCommander
    private var views: MutableList<View>? = null
    private lateinit var adapter: GuideViewPagerAdapter
    /**
     * Holds one slot per layout in pics, filled by initDots from the children of ll.
     */
    private lateinit var dots: Array<ImageView?>
    /**
     * Index of the page whose dot is enabled. It is reset by initDots and moved by setCurDot.
     */
    private var currentIndex = 0 // 记录当前选中位置


    override fun getLayoutId(): Int {

        return R.layout.activity_manually_wifi_ssid_code
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()

        connect_network.click {
            startActivity<ConnectingActivity>(
                "isFrom" to "Manually"
            )

            finish()


        }

        go_to_wifi_setting.click {
            // API 29 and above gets the Settings.Panel Wi-Fi panel, and older versions get the
            // full Wi-Fi settings screen.
            if (Build.VERSION.SDK_INT >= 29) {
                val intent = Intent(Settings.Panel.ACTION_WIFI)
                startActivityForResult(intent, 454)

            } else {

                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivityForResult(intent, 454)

            }
        }



        commander = WifiConnectionCommander(this)
        commander.withStatusCallback(ManuallyWifiSsidCodeStatusCallback);
        go_to_wifi_setting.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        go_to_wifi_setting.paint.isAntiAlias = true
        copy_wifi.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        copy_wifi.paint.isAntiAlias = true
        // The password is read again at click time, so it reflects DataManager's scan info at that
        // moment. The toast is shown before the clip is set.
        copy_wifi.click {
            ToastUtils.showShort("Copied")
            val password = DataManager.getScanCodeInfo()?.password
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("PWD", password)
            clipboard.setPrimaryClip(clip)
        }
        // Fallback SSID passed to CtUtils.getWifiName when there is no scan info or it has no
        // ssid.
        var nick = ""
        views = ArrayList<View>()

        for (i in pics.indices) {
            val view =
                LayoutInflater.from(this).inflate(pics[i], null)
            var networkName = view.findViewById<TextView>(com.evderel.ncq_android.R.id.network_name)
            var password = view.findViewById<TextView>(com.evderel.ncq_android.R.id.password)

            // Page 0 gets a -2.4GHz suffix and page 1 gets -5GHz, and both show the same password.
            // A layout added to pics beyond index 1 would get no text.
            when (i) {
                0 -> {
                    networkName.text =
                        CtUtils.getWifiName(DataManager.getScanCodeInfo()?.ssid ?: nick) + "-2.4GHz"
                    password.text = DataManager.getScanCodeInfo()?.password
                }
                1 -> {
                    networkName.text =
                        CtUtils.getWifiName(DataManager.getScanCodeInfo()?.ssid ?: nick) + "-5GHz"
                    password.text = DataManager.getScanCodeInfo()?.password
                }
            }
            views?.add(view)
        }

        //初始化适配器
        adapter = GuideViewPagerAdapter(views)
        wifi_setting_layout.adapter = adapter
        //绑定回调
        wifi_setting_layout.addOnPageChangeListener(PageChangeListener())

        //初始化底部小点
        initDots()
    }

    private fun initToolbar() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun dataObserver() {
    }

    /**
     * Requires ll to hold at least pics.size children, each an ImageView, in page order; otherwise
     * the lookup or cast fails. All dots start disabled, then only dot 0 is enabled.
     */
    private fun initDots() {
        dots = arrayOfNulls<ImageView>(pics.size)

        // 循环取得小点图片
        for (i in pics.indices) {
            dots[i] = ll.getChildAt(i) as ImageView
            dots[i]?.isEnabled = false // 都设为未选中
            dots[i]?.tag = i // 设置位置tag，方便取出与当前位置对应
        }
        currentIndex = 0
        dots[currentIndex]?.isEnabled = true // 设置为选中状态
    }

    /**
     * 当前引导小点的选中
     *
     * @param position
     */
    private fun setCurDot(position: Int) {

        // Ignores negative positions and reselection of the current page. For example, swiping
        // from page 0 to page 1 enables dots[1], disables dots[0] and sets currentIndex to 1.
        if (position < 0 || position > pics.size || currentIndex == position) {
            return;
        }
        dots[position]?.isEnabled = true
        dots[currentIndex]?.isEnabled = false

        currentIndex = position
    }

    /**
     * 通过OnPageChangeListener来监听页卡改变，实现下面的小点
     *
     */
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        /**
         * 当页面在滑动的时候会调用此方法，在滑动被停止之前，此方法回一致被调用，其中三个参数的含义分别为：
         *
         * position :当前页面，及你点击滑动的页面 positionOffset:当前页面偏移的百分比
         *
         * positionOffsetPixels:当前页面偏移的像素位置
         *
         */
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        /**
         * 此方法是页面跳转完后得到调用，position是你当前选中的页面的位置
         *
         */
        override fun onPageSelected(position: Int) {
            // Only a completed page selection moves the dots. Scroll progress and scroll state
            // changes are ignored.
            setCurDot(position)
        }

        override fun onPageScrollStateChanged(arg0: Int) {}
    }

    companion object {
        /**
         * Page layouts in display order. Their count sets how many pages and dots there are.
         */
        private val pics = intArrayOf(
            R.layout.activity_manually_wifi_tg_item,
            R.layout.activity_manually_wifi_fg_item
        )
    }
}
