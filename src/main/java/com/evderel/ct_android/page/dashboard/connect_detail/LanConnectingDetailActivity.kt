/*
 * Shows the details of one connected device, passed in the launching intent, and lets the user
 * rename it or block and unblock it. init sets up the toolbar, fills the views from the intent's
 * device, then asks LoginViewModel for the blocked list. The dataObserver observers fill
 * blockedList. The block and unblock dialogs later search that list by MAC to choose an add,
 * modify or delete request, and the activity closes when an add or modify result arrives. onResume
 * re-reads the display name from SharedPref. The throughput helpers turn byte rates into bit-rate
 * text padded with greyed zeros for the download and upload views.
 */
package com.evderel.ct_android.page.dashboard.connect_detail

import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.BlockedData
import com.evderel.ct_android.bean.ConnectDevicesResult
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.nx.kv.commonextensions.click
import com.nx.kv.commonextensions.gone
import com.nx.kv.commonextensions.show
import com.nx.kv.projectstructureutils.base.net.cache.SharedPref

import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToInt

import org.jetbrains.anko.startActivity

class LanConnectingDetailActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.connect_device_lan_detail_layout
    }

    /**
     * initData must run first because it sets connectDevicesResult, which the dialogs built there
     * and onResume read. getNetData only starts the request, and blockedList stays empty until an
     * observer delivers a result.
     */
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        initData()
        getNetData()
    }



    /**
     * Set once in initData from the intent extra "data" and read again by the click handlers and
     * onResume.
     */
    var connectDevicesResult :ConnectDevicesResult? = null
    /**
     * Built on first access without locking, which is fine while it is only touched from the main
     * thread. setView hands this activity to the view model before any request is made.
     */
    private val loginViewModel: LoginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java)
            .apply { setView(this@LanConnectingDetailActivity) }
    }

    private fun initData() {
        // The cast is not a safe cast, so a missing or differently typed "data" extra throws here,
        // and the activity needs that extra to start.
        connectDevicesResult = this.intent?.getSerializableExtra("data") as ConnectDevicesResult
        // Only isblocked == 1 labels the button as unblock. Any other value, including null,
        // offers blocking instead.
        if (connectDevicesResult?.isblocked ==1){
            findViewById<TextView>(R.id.blocked_profile).text = getString(R.string.connect_devices_detail_unblock_this_device)
        }else{
            findViewById<TextView>(R.id.blocked_profile).text = getString(R.string.connect_devices_detail_block_this_device)
        }
        // The name is chosen in order: a non-empty SharedPref value stored under the MAC, then the
        // device name, then the upper-cased MAC. For example, a name of "" with MAC "aa:bb" shows
        // "AA:BB". A null name fails the length == 0 test, so the middle branch runs and sets the
        // text to null.
        if (SharedPref.getInstance(this).getString(connectDevicesResult?.mac, "") == ""){
            if (connectDevicesResult?.name?.length == 0){
                findViewById<TextView>(R.id.name_tv).text = connectDevicesResult?.mac?.uppercase()

            }else{
                findViewById<TextView>(R.id.name_tv).text = connectDevicesResult?.name
            }

        }else{
            findViewById<TextView>(R.id.name_tv).text = SharedPref.getInstance(this).getString(connectDevicesResult?.mac, "")
        }
        // When the device's IP equals this phone's Wi-Fi IP, the block button is hidden, so the
        // phone is never offered a way to block itself.
        if (connectDevicesResult?.ip == NetworkUtils.getIpAddressByWifi()){
            findViewById<TextView>(R.id.blocked_profile).gone()
        }else{
            findViewById<TextView>(R.id.blocked_profile).show()
        }
        // Type codes 1 and 6 show 2.4G, 2 and 7 show 5G, and 3, 4 and 5 show LAN. Any other code,
        // or null, leaves the text as the layout set it.
        when(connectDevicesResult?.type){
           "1" ->{
                findViewById<TextView>(R.id.connect_type_tv).text = "2.4G"

            }
           "2" ->{
                findViewById<TextView>(R.id.connect_type_tv).text = "5G"
            }
           "5" ->{
                findViewById<TextView>(R.id.connect_type_tv).text = "LAN"
            }
           "6" ->{
                findViewById<TextView>(R.id.connect_type_tv).text = "2.4G"

            }
           "7" ->{
                findViewById<TextView>(R.id.connect_type_tv).text = "5G"
            }
           "3" ->{
                findViewById<TextView>(R.id.connect_type_tv).text = "LAN"
            }
           "4" ->{
                findViewById<TextView>(R.id.connect_type_tv).text = "LAN"
            }
        }
        findViewById<TextView>(R.id.ip_tv).text = connectDevicesResult?.ip
        findViewById<TextView>(R.id.mac_tv).text = connectDevicesResult?.mac?.uppercase()
        // Opens ChangeNameActivity with the MAC and the name shown right now. onResume then
        // refreshes name_tv when the user returns.
        findViewById<ConstraintLayout>(R.id.name).click {
            startActivity<ChangeNameActivity>("mac" to connectDevicesResult?.mac, "name" to findViewById<TextView>(R.id.name_tv).text.toString() )
        }
        findViewById<TextView>(R.id.blocked_profile).click {
            // The unblock path is taken only for a device whose isblocked is 1. Every other case
            // goes to the block path below.
            if (connectDevicesResult!=null && connectDevicesResult?.isblocked ==1){
                DialogUtils.getInstance()?.showTipDialog(
                    this,
                    getString(R.string.blocked_detail_unblock_this_device),
                    getString(R.string.blocked_detail_dialog_des),
                    getString(R.string.blocked_detail_dialog_unblock),
                    getString(R.string.blocked_detail_dialog_cancel),
                    object : DialogImpl {
                        override fun positiveButton(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                            // -1 marks "not found". The loop keeps the last matching position,
                            // which is an index into blockedList, and blockedList holds only
                            // entries with enable "1". deleteBlocked receives that position as a
                            // string and is skipped when nothing matches.
                            var  index = -1
                            blockedList.forEachIndexed { index2 ,blockedData ->
                                if (blockedData.mac == connectDevicesResult?.mac){
                                    index = index2
                                }
                            }
                            LogUtils.i("index${index}")
                            LogUtils.i("index${index}")
                            if (index >= 0) {
                                showLoading()
                                loginViewModel.deleteBlocked(
                                    index.toString()
                                )
                            }
                        }

                        // Cancel runs no code of its own.
                        override fun negativeButton(dialog: DialogInterface, which: Int) {

                        }
                    }
                )
            }else{
                // With 16 or more entries already in blockedList, the user gets an information
                // dialog instead of the block confirmation, and no request is sent.
                if (blockedList.size > 15){
                    DialogUtils.getInstance()?.showGeneralDialog(this,getString(R.string.connect_devices_judge_dialog_title),
                        getString(R.string.connect_devices_judge_dialog_des),
                        getString(R.string.connect_devices_judge_dialog_cancel),
                        DialogInterface.OnClickListener { dialog,which ->

                        })
                }else{
                    DialogUtils.getInstance()?.showTipDialog(
                        this,
                        getString(R.string.connect_devices_blocked_dialog_title),
                        getString(R.string.connect_devices_blocked_dialog_des),
                        getString(R.string.connect_devices_blocked_dialog_block),
                        getString(R.string.connect_devices_blocked_dialog_cancel),
                        object : DialogImpl {
                            // Searches blockedList by MAC. A match is sent to modifyBlocked at its
                            // position with first argument "1". No match creates a new entry from
                            // this device's MAC and name through addBlocked. index starts at 0 but
                            // is only used when a match was found.
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                                showLoading()
                                var index = 0
                                var data: BlockedData? = null
                                blockedList.forEachIndexed { index2, blockedData ->
                                    if (blockedData.mac == connectDevicesResult?.mac) {
                                        index = index2
                                        data = blockedData
                                    }
                                }

                                // data is a var captured and changed inside the lambda, so Kotlin
                                // cannot smart-cast it. Copying it to a val allows the non-null
                                // access to found.mac.
                                val found = data
                                if (found != null) {
                                    // Already in the list: enable the existing entry
                                    val blockedData = BlockedData(
                                        "1",
                                        found.mac,
                                        found.name
                                    )
                                    loginViewModel.modifyBlocked(
                                        GsonUtils.toJson(blockedData),
                                        index.toString()
                                    )
                                } else {
                                    val blockedData = BlockedData(
                                        "1",
                                        connectDevicesResult?.mac,
                                        connectDevicesResult?.name
                                    )
                                    loginViewModel.addBlocked(
                                        GsonUtils.toJson(blockedData)
                                    )
                                }
                            }

                            override fun negativeButton(dialog: DialogInterface, which: Int) {

                            }
                        }
                    )
                }
            }

        }
    }
    /**
     * Holds only entries whose enable is "1". It is replaced by a new list on each single-item
     * result and appended to on each list result, so its contents depend on the order in which
     * results arrive.
     */
    var blockedList: MutableList<BlockedData> = mutableListOf()
    /**
     * Shows the loading indicator, then requests the blocked list. The results come back through
     * the observers in dataObserver.
     */
    private fun getNetData() {
        showLoading()
        loginViewModel.getBlockedList()

    }

    override fun dataObserver() {
        // A single-item result starts a fresh list and keeps the item only when enable is "1". Any
        // earlier list results are discarded.
        loginViewModel.blockedItemLiveData.observe(this) {
            blockedList = mutableListOf()
            it?.result?.let { it1 ->
                if (it1.enable == "1") {
                    blockedList.add(it1)
                }
            }

        }
        loginViewModel.blockedListItemLiveData.observe(this) {
            // Elvis binds tighter than >, so this reads (size ?: 0) > 0. A null or empty data list
            // gives 0 > 0, which is false, and nothing is added.
            if (it?.result?.data?.size ?: 0 > 0) {
                it?.result?.data?.let { it1 ->
                    val blockedList2 =
                        it1.filter { it.enable == "1" }
                    // Appends without clearing, so repeated list results can add the same entries
                    // twice.
                    blockedList.addAll(
                        blockedList2
                    )
                }
            }

        }
        // A completed add or modify closes the activity, and the previous screen becomes visible
        // again.
        loginViewModel.addBlockedItemLiveData.observe(this) {
            LogUtils.i(GsonUtils.toJson(it))
            finish()
        }
        loginViewModel.modifyBlockedItemLiveData.observe(this) {
            LogUtils.i(GsonUtils.toJson(it))
            finish()
        }
    }

    /**
     * Repeats the name-selection rules from initData. This runs after init on first start and
     * again each time the activity returns, for example after ChangeNameActivity closes.
     */
    override fun onResume() {
        super.onResume()
        if (SharedPref.getInstance(this).getString(connectDevicesResult?.mac, "") == ""){
            if (connectDevicesResult?.name?.length == 0){
                findViewById<TextView>(R.id.name_tv).text = connectDevicesResult?.mac?.uppercase()

            }else{
                findViewById<TextView>(R.id.name_tv).text = connectDevicesResult?.name
            }

        }else{
            findViewById<TextView>(R.id.name_tv).text = SharedPref.getInstance(this).getString(connectDevicesResult?.mac, "")
        }
    }


    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The safe call leaves the back arrow without a handler if the layout has no toolbar.
        toolbar?.setNavigationOnClickListener { finish() }
    }


    // Turns a byte rate into a bit rate with one decimal and its unit
    private fun convert(rate: String): Throughput {

        var downloadSpeed: String? = null
        var downUnit: String? = null

        var bitRate = rate.toDouble() * 8

        if (bitRate >= 1000 && bitRate < 1000000) {
            // Rounding after scaling by 10 keeps one decimal place. For example, 3456789 bits
            // gives 3.456789, then 34.56789, which rounds to 35, then 3.5 with "Mbps".
            downloadSpeed = (((bitRate / 1000) * 10.0).roundToInt() / 10.0).toString()
            downUnit = "Kbps"
        } else if (bitRate >= 1000000 && bitRate < 1000000000) {
            downloadSpeed = (((bitRate / 1000000) * 10.0).roundToInt() / 10.0).toString()
            downUnit = "Mbps"
        } else if (bitRate >= 1000000000) {
            downloadSpeed = (((bitRate / 1000000000) * 10.0).roundToInt() / 10.0).toString()
            downUnit = "Gbps"
        } else {
            downUnit = "bps"
        }
        Log.i("TAG_throughput", "P - convert_downLoad :${downloadSpeed}")
        Log.i("TAG_throughput", "P - convert_upLoadd :${downUnit}")
        return Throughput(
            downloadSpeed,
            downUnit

        )
    }
    /**
     * value is null for rates under 1000 bits per second. The unit is always set by convert.
     */
    inner class Throughput( var value: String?, var unit: String)
    private fun updateThroughput(downLoad: Throughput?, upLoad: Throughput?){
        Log.i("TAG_throughput", "A - updateThroughput_downLoad :${downLoad?.value}")
        Log.i("TAG_throughput", "A - updateThroughput_upLoadd :${upLoad?.value}")

        /**
         * The exact text "000.0" is shown grey as it stands. Any other value is coloured and
         * handed to updateDownLoad, which repeats this check itself.
         */
        if (downLoad?.value == "000.0"){
            findViewById<TextView>(R.id.txt_down).text = downLoad?.value
            findViewById<TextView>(R.id.txt_down).setTextColor(
                resources.getColor(R.color.Grey))
        }else{
            findViewById<TextView>(R.id.txt_down).setTextColor(
                resources.getColor(R.color.colorSealBrown))
            updateDownLoad(downLoad)
        }



        if (upLoad?.value == "000.0"){
            findViewById<TextView>(R.id.txt_up).text = upLoad?.value
            findViewById<TextView>(R.id.txt_up).setTextColor(
                resources.getColor(R.color.Grey))
        }else{
            findViewById<TextView>(R.id.txt_up).setTextColor(
                resources.getColor(R.color.colorSealBrown))
            updateUpLoad(upLoad)
        }

    }

    private fun updateDownLoad( downLoad: Throughput?){
        Log.i("TAG_throughput", "A - updateDownLoad :${downLoad?.value}")
        findViewById<TextView>(R.id.txt_down).setTextColor(
            resources.getColor(R.color.colorSealBrown))
        var down = downLoad?.value
        var unit = downLoad?.unit
        // The unit label is updated before the "000.0" early return, so it changes even when the
        // value is shown grey.
        findViewById<TextView>(R.id.down_unit).text = unit
        if (downLoad?.value == "000.0"){
            findViewById<TextView>(R.id.txt_down).text = downLoad?.value
            findViewById<TextView>(R.id.txt_down).setTextColor(
                resources.getColor(R.color.Grey))
            return
        }
        // Shorter values are padded to five characters with greyed leading zeros
        when(down?.length){
            // A five-character value such as "123.4" already fills the width and is shown
            // unchanged.
            5 ->{
                findViewById<TextView>(R.id.txt_down).text = down
            }
            4 ->{
                // A four-character value such as "12.5" becomes "012.5", with only the first
                // character in grey.
                val str = SpannableStringBuilder("0$down")
                str.setSpan(
                    ForegroundColorSpan(
                        resources.getColor(R.color.Grey)
                    ), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.txt_down).text = str

            }
            3 ->{
                // A three-character value such as "1.5" becomes "001.5", with the first two
                // characters in grey. Any other length, or a null value, leaves txt_down as it
                // was.
                val str = SpannableStringBuilder("00$down")
                str.setSpan(
                    ForegroundColorSpan(
                        resources.getColor(R.color.Grey)
                    ), 0, 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.txt_down).text = str
            }
        }
    }

    /**
     * Handles the upload side the same way updateDownLoad handles download, writing to txt_up and
     * up_unit.
     */
    private fun updateUpLoad(upLoad: Throughput?){

        Log.i("TAG_throughput", "A - updateUpLoad :${upLoad?.value}")
        findViewById<TextView>(R.id.txt_up).setTextColor(
            resources.getColor(R.color.colorSealBrown))
        var up = upLoad?.value
        var unit = upLoad?.unit
        findViewById<TextView>(R.id.up_unit).text = unit
        // Sets the unit first, then returns early for the exact text "000.0", shown grey, just as
        // on the download side.
        if (upLoad?.value == "000.0"){
            findViewById<TextView>(R.id.txt_up).text = upLoad?.value
            findViewById<TextView>(R.id.txt_up).setTextColor(
                resources.getColor(R.color.Grey))
            return
        }

        when(up?.length){
            5 ->{
                findViewById<TextView>(R.id.txt_up).text = up
            }
            4 ->{
                // "12.5" becomes "012.5" with a grey first character. "1.5" in the next branch
                // becomes "001.5" with two grey characters. Any other length leaves txt_up
                // unchanged.
                val str = SpannableStringBuilder("0$up")
                str.setSpan(
                    ForegroundColorSpan(
                        resources.getColor(R.color.Grey)
                    ), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.txt_up).text = str

            }
            3 ->{
                val str = SpannableStringBuilder("00$up")
                str.setSpan(
                    ForegroundColorSpan(
                        resources.getColor(R.color.Grey)
                    ), 0, 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.txt_up).text = str
            }
        }

    }

}
