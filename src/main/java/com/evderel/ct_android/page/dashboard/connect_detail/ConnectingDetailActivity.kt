/*
 * Shows the details of one connected device passed in through the intent. It polls the device's
 * traffic counters every 2000 ms to display download and upload rates, and lets the user rename,
 * block or unblock the device. initData fills the views and wires the clicks, getNetData requests
 * the block list, and the observers in dataObserver rebuild blockedList and feed each counter
 * sample through convert and updateThroughput. Block actions look up the device's MAC in
 * blockedList and send its position as the index. Until the list arrives, blockedList is empty, so
 * unblock does nothing and block always sends an add.
 */
package com.evderel.ct_android.page.dashboard.connect_detail

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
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
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.connect_device_detail_layout.*
import org.jetbrains.anko.startActivity

class ConnectingDetailActivity : BaseActivity() {
    /**
     * Pairs a formatted rate with its unit. A null value means the rate was under 1024 bits per
     * second, and the observer replaces null, empty or "0" with the "000.0" idle marker that the
     * update methods check for.
     */
    inner class Throughput {
        var value: String? = null
        var unit = ""

        constructor(value: String?, unit: String) {
            this.value = value
            this.unit = unit
        }
    }

    /**
     * Created on first use and bound to this activity as its view. NONE skips locking, which holds
     * while every access stays on the main thread, as the polling callbacks do through observeOn.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this)[LoginViewModel::class.java].apply {
            setView(this@ConnectingDetailActivity)
        }
    }

    /**
     * Device shown on this screen, read once from the intent in initData. Its mac is the key for
     * the custom name in SharedPref and for the block-list lookup.
     */
    var connectDevicesResult: ConnectDevicesResult? = null
    /**
     * Enabled block-list entries as last received. An entry's position here is the index sent to
     * deleteBlocked and modifyBlocked.
     */
    var blockedList: MutableList<BlockedData> = mutableListOf<BlockedData>()

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        initData()
        getNetData()
    }

    private fun initData() {
        // The launching intent must carry a ConnectDevicesResult under "data". The non-null cast
        // throws if it is missing or of another type.
        connectDevicesResult = intent.getSerializableExtra("data") as ConnectDevicesResult
        // Requests this device's counters every 2000 ms, the first time after 2000 ms, until the
        // lifecycle binding disposes it. Results arrive through connectDeviceItemLiveData, and
        // this fixed period is why the observer halves each delta.
        Observable.interval(2000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                loginViewModel.getClientThroughputInfo(connectDevicesResult?.idx)
            }
        // An isblocked of 1 makes the button offer unblocking; any other value, including null,
        // offers blocking.
        if (connectDevicesResult?.isblocked == 1) {
            blocked_profile.text = getString(R.string.connect_devices_detail_unblock_this_device)
        } else {
            blocked_profile.text = getString(R.string.connect_devices_detail_block_this_device)
        }

        // A name saved under the MAC in SharedPref wins. Otherwise the reported name is used, or
        // the upper-case MAC when that name is empty. onResume repeats this, so a rename made in
        // ChangeNameActivity appears on return.
        if (SharedPref.getInstance(this).getString(connectDevicesResult?.mac, "") == "") {
            if (connectDevicesResult?.name?.isEmpty() == true) {
                name_tv.text = connectDevicesResult?.mac?.toUpperCase(Locale.ROOT)
            } else {
                name_tv.text = connectDevicesResult?.name
            }
        } else {
            name_tv.text = SharedPref.getInstance(this).getString(connectDevicesResult?.mac, "")
        }

        // The block button is hidden when the device's IP equals this phone's Wi-Fi address, so
        // the phone cannot block itself from this screen.
        if (connectDevicesResult?.ip == NetworkUtils.getIpAddressByWifi()) {
            blocked_profile.gone()
        } else {
            blocked_profile.show()
        }

        // Types 1 and 6 show 2.4G, 2 and 7 show 5G, and 3 to 5 show LAN. Any other type leaves the
        // layout's text unchanged.
        when (connectDevicesResult?.type) {
            "1" -> connect_type_tv.text = "2.4G"
            "2" -> connect_type_tv.text = "5G"
            "3" -> connect_type_tv.text = "LAN"
            "4" -> connect_type_tv.text = "LAN"
            "5" -> connect_type_tv.text = "LAN"
            "6" -> connect_type_tv.text = "2.4G"
            "7" -> connect_type_tv.text = "5G"
        }

        ip_tv.text = connectDevicesResult?.ip
        mac_tv.text = connectDevicesResult?.mac?.toUpperCase(Locale.ROOT)
        name.click {
            val mac = connectDevicesResult?.mac
            // Passes the MAC and the name as currently displayed, which may be the SharedPref name
            // or the upper-case MAC.
            this@ConnectingDetailActivity.startActivity<ChangeNameActivity>(
                "mac" to mac,
                "name" to name_tv.text.toString()
            )
        }
        blocked_profile.click {
            if (connectDevicesResult?.isblocked == 1) {
                DialogUtils.getInstance()?.showTipDialog(
                    this,
                    getString(R.string.blocked_detail_unblock_this_device),
                    getString(R.string.blocked_detail_dialog_des),
                    getString(R.string.blocked_detail_dialog_unblock),
                    getString(R.string.blocked_detail_dialog_cancel),
                    object : DialogImpl {
                        override fun positiveButton(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                            var index = -1
                            // The last entry whose MAC matches supplies the index. If nothing
                            // matches, index stays -1 and nothing is deleted.
                            blockedList.forEachIndexed { i, s ->
                                if (s.mac == connectDevicesResult?.mac) {
                                    index = i
                                }
                            }
                            LogUtils.i("index$index")
                            LogUtils.i("index$index")
                            if (index >= 0) {
                                showLoading()
                                // The entry's position in blockedList, sent as a string,
                                // identifies the record to delete.
                                loginViewModel.deleteBlocked(index.toString())
                            }
                        }

                        override fun negativeButton(dialog: DialogInterface, which: Int) {}
                    })

            } else {
                // With 16 or more enabled entries, the request stops at an informational dialog
                // whose button does nothing further. With 15 or fewer, it goes on to the block
                // confirmation.
                if (blockedList.size > 15) {
                    DialogUtils.getInstance()?.showGeneralDialog(
                        this,
                        getString(R.string.connect_devices_judge_dialog_title),
                        getString(R.string.connect_devices_judge_dialog_des),
                        getString(R.string.connect_devices_judge_dialog_cancel)
                    ) { _, _ ->
                    }
                } else {
                    DialogUtils.getInstance()?.showTipDialog(
                        this,
                        getString(R.string.connect_devices_blocked_dialog_title),
                        getString(R.string.connect_devices_blocked_dialog_des),
                        getString(R.string.connect_devices_blocked_dialog_block),
                        getString(R.string.connect_devices_blocked_dialog_cancel),
                        object : DialogImpl {
                            override fun positiveButton(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                                showLoading()
                                // As in the unblock path, the last entry whose MAC matches wins.
                                // index starts at 0 but is used only when listItem was found.
                                var index = 0
                                var listItem: BlockedData? = null
                                blockedList.forEachIndexed { i, s ->
                                    if (s.mac == connectDevicesResult?.mac) {
                                        listItem = s
                                        index = i
                                    }
                                }
                                // An existing entry for this MAC is rewritten at its position,
                                // keeping its stored MAC and name. Otherwise a new record is added
                                // with the device's reported name. Both are sent as JSON with "1"
                                // as the first field.
                                if (listItem != null) {
                                    val blockedData = BlockedData(
                                        "1", listItem!!.mac,
                                        listItem!!.name
                                    )
                                    loginViewModel.modifyBlocked(
                                        GsonUtils.toJson(blockedData),
                                        index.toString()
                                    )
                                } else {
                                    val blockedData = BlockedData(
                                        "1", connectDevicesResult?.mac,
                                        connectDevicesResult?.name
                                    )
                                    loginViewModel.addBlocked(GsonUtils.toJson(blockedData))
                                }


                            }

                            override fun negativeButton(dialog: DialogInterface, which: Int) {}
                        })
                }
            }
        }
    }

    private fun getNetData() {
        showLoading()
        // The response fills blockedList through the observers in dataObserver. Block and unblock
        // taps made before then see an empty list.
        loginViewModel.getBlockedList()
    }

    override fun dataObserver() {
        // Each single-item response starts a fresh list and keeps the item only when its enable is
        // "1". Anything gathered before it is discarded.
        loginViewModel.blockedItemLiveData.observe(this) {
            blockedList = mutableListOf()
            it?.result?.apply {
                if (enable == "1") {
                    blockedList.add(this)
                }
            }
        }
        // Appends only entries whose enable is "1" to whatever blockedList already holds, without
        // clearing it first. An empty or missing data list adds nothing.
        loginViewModel.blockedListItemLiveData.observe(this) {
            it?.apply {
                result?.data?.apply {
                    if (size > 0) {
                        blockedList.addAll(this.filter {
                            it.enable == "1"
                        })
                    }
                }
            }
        }
        // A completed add closes the screen, and the modify observer below does the same.
        loginViewModel.addBlockedItemLiveData.observe(this) {
            LogUtils.i(GsonUtils.toJson(it))
            finish()
        }
        loginViewModel.modifyBlockedItemLiveData.observe(this) {
            LogUtils.i(GsonUtils.toJson(it))
            finish()
        }
        loginViewModel.connectDeviceItemLiveData.observe(this) {

            // A missing result or counter reads as 0.
            var currentRx = it?.result?.rx?.toLong() ?: 0L
            var currentTx = it?.result?.tx?.toLong() ?: 0L

            // lastRx and lastTx start at -1, so the first sample only records the counters and no
            // rate appears until the second. The comparison goes through toString but amounts to
            // testing for -1.
            if (lastRx.toString() != "-1" && lastTx.toString() != "-1") {
                //tx=上傳流量 rx=下載流量
                LogUtils.i("${currentRx.minus(lastRx)}currentThrough")
                LogUtils.i("${currentRx.minus(lastTx)}currentThrough")

                // The delta between two consecutive samples, taken 2000 ms apart, is halved to a
                // per-second figure and converted. For example, rx 10000 then 12560 gives 1280.
                val downThroughput = convert((currentRx.minus(lastRx) / 2.0).toString())
                val upThroughput = convert((currentTx.minus(lastTx) / 2.0).toString())

                // A counter that drops gives a negative delta, which convert also turns into a
                // null value, so it shows as "000.0" like an idle link.
                if (downThroughput.value == null || downThroughput.value == "" || downThroughput.value == "0") {
                    downThroughput.value = "000.0"
                }
                if (upThroughput.value == null || upThroughput.value == "" || upThroughput.value == "0") {
                    upThroughput.value = "000.0"
                }

                updateThroughput(downThroughput, upThroughput)
            }
            // Stored on every sample, including the first, so each rate spans exactly one polling
            // period.
            lastRx = currentRx
            lastTx = currentTx
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.connect_device_detail_layout
    }

    override fun onResume() {
        super.onResume()
        if (SharedPref.getInstance(this).getString(connectDevicesResult?.mac, "") == "") {
            if (connectDevicesResult?.name?.isEmpty() == true) {
                name_tv.text = connectDevicesResult?.mac?.toUpperCase(Locale.ROOT)
            } else {
                name_tv.text = connectDevicesResult?.name
            }
        } else {
            name_tv.text = SharedPref.getInstance(this).getString(connectDevicesResult?.mac, "")
        }
    }

    private fun initToolbar() {
        toolbar?.run {
            setNavigationOnClickListener {
                finish()
            }
        }
    }

    /**
     * Previous counter readings. -1 marks that no sample has been seen yet.
     */
    private var lastTx: Long = -1
    private var lastRx: Long = -1

    // Converts a byte delta into a bit rate; below 1 Kbps no value is returned
    private fun convert(rate: String): Throughput {
        var value: String? = null
        var unit = "bps"
        // The incoming rate is bytes per second, so multiplying by 8 gives bits per second. The
        // thresholds are 1024, 1024² and 1024³.
        val kbps = rate.toDouble()*8
        Log.i("TAG_throughput", "P - convert_downLoad value :$kbps")
        when {
            kbps >= 1024.0 && kbps < 1048576.0 -> {
                val KbpsNumber: Double = kbps / 1024
                // Rounds to one decimal. For example, 1500 bytes per second is 12000 bits, which
                // divided by 1024 is 11.71875, times 10 rounds to 117, so the value is "11.7"
                // Kbps.
                value = ((KbpsNumber * 10).roundToInt() / 10.0).toString()
                unit = "Kbps"
            }
            kbps >= 1048576.0 && kbps < 1073741824.0 -> {
                val MbpsNumber: Double = kbps / 1048576
                value = ((MbpsNumber * 10).roundToInt() / 10.0).toString()
                unit = "Mbps"
            }
            kbps >= 1073741824.0 -> {
                val GbpsNumber: Double = kbps / 1073741824
                value = ((GbpsNumber * 10).roundToInt() / 10.0).toString()
                unit = "Gbps"
            }
            else -> {
                // Anything under 1024, including zero and negative figures, gives no value, and
                // the caller turns that into "000.0".
                value = null
                unit = "bps"
            }
        }

        Log.i("TAG_throughput", "P - convert_downLoad sValue:$value")
        Log.i("TAG_throughput", "P - convert_upLoadd unit:$unit")

        return Throughput(value, unit)
    }

    private fun updateThroughput(downLoad: Throughput, upLoad: Throughput) {
        // Each direction is handled separately. The idle marker is shown in grey and the unit
        // label keeps whatever it last showed. Any other value is drawn in brown by the padding
        // routine.
        if (downLoad.value == "000.0") {
            txt_down!!.text = downLoad.value
            txt_down!!.setTextColor(resources.getColor(R.color.Grey))
        } else {
            txt_down!!.setTextColor(resources.getColor(R.color.colorSealBrown))
            updateDownLoad(downLoad)
        }


            if (upLoad.value == "000.0") {
                txt_up!!.text = upLoad.value
                txt_up!!.setTextColor(resources.getColor(R.color.Grey))
            } else {
                txt_up!!.setTextColor(resources.getColor(R.color.colorSealBrown))
                updateUpLoad(upLoad)
            }
    }

    private fun updateDownLoad(downLoad: Throughput) {
        txt_down!!.setTextColor(resources.getColor(R.color.colorSealBrown))
        var value = downLoad.value
        var unit = downLoad.unit
        // The unit label is set only here, so it changes only when a non-idle rate arrives.
        down_unit!!.text =  unit

        // Repeats the idle check from updateThroughput, so this method also handles the marker
        // when called on its own.
        if (downLoad.value == "000.0") {
            txt_down!!.text = downLoad.value
            txt_down!!.setTextColor(resources.getColor(R.color.Grey))
        }else {

            // A value of five or more characters, such as "123.4" or "1024.0", is shown as it is.
            if (value != null) {
                if (value.length >= 5) {
                    txt_down!!.text = value
                }
            }

            if (value != null) {
                // A four-character value such as "11.7" becomes "011.7", with only the added
                // leading zero in grey, so rates line up at five characters.
                if ((value.length == 4)) {
                    val mSpannableStr = "0$value"
                    val mSpannableStringBuilder =
                        SpannableStringBuilder(mSpannableStr)
                    val mForegroundColorSpan =
                        ForegroundColorSpan(resources.getColor(R.color.Grey))
                    mSpannableStringBuilder.setSpan(
                            mForegroundColorSpan,
                            0,
                            1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    txt_down!!.text = mSpannableStringBuilder
                }
            }

            if (value != null) {
                // A three-character value such as "5.3" is padded to "005.3", with both leading
                // zeros in grey. Longer values, such as "1024.0", are set as they are above.
                if (value.length == 3) {
                    val mSpannableStr = "00$value"
                    val mSpannableStringBuilder =
                        SpannableStringBuilder(mSpannableStr)
                    val mForegroundColorSpan =
                        ForegroundColorSpan(resources.getColor(R.color.Grey))
                    mSpannableStringBuilder.setSpan(
                            mForegroundColorSpan,
                            0,
                            2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    txt_down!!.text = mSpannableStringBuilder
                }
            }
        }

    }

    private fun updateUpLoad(upLoad: Throughput) {
        // Logs the raw value before formatting, alongside the messages convert writes under the
        // same tag.
        Log.i("TAG_throughput", "A - updateUpLoad :"+upLoad.value)
        txt_up!!.setTextColor(resources.getColor(R.color.colorSealBrown))
        var unit = upLoad.unit
        var value = upLoad.value
        // Sets the upload unit label. As with downloads, it is left untouched while the idle
        // marker is shown.
        up_unit!!.text = unit

        if (upLoad.value == "000.0") {
            txt_up!!.text = upLoad.value
            txt_up!!.setTextColor(resources.getColor(R.color.Grey))
        } else {
            // The padding rules match updateDownLoad: five or more characters are shown as they are,
            // and four or three are zero-padded to five with the padding in grey.
            if (value != null) {
                if (value.length >= 5) {
                    txt_up!!.text = value
                }
            }

            if (value != null) {
                // For example, "11.7" Mbps becomes "011.7" with the first character grey, and
                // "5.3" becomes "005.3" with two grey characters below.
                if (value.length == 4) {
                    val mSpannableStr = "0$value"
                    val mSpannableStringBuilder =
                        SpannableStringBuilder(mSpannableStr)
                    val mForegroundColorSpan =
                        ForegroundColorSpan(resources.getColor(R.color.Grey))
                    mSpannableStringBuilder.setSpan(
                            mForegroundColorSpan,
                            0,
                            1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    txt_up!!.text = mSpannableStringBuilder
                }
            }

            if (value != null) {
                if (value.length == 3) {
                    val mSpannableStr = "00$value"
                    val mSpannableStringBuilder =
                        SpannableStringBuilder(mSpannableStr)
                    val mForegroundColorSpan =
                        ForegroundColorSpan(resources.getColor(R.color.Grey))
                    mSpannableStringBuilder.setSpan(
                            mForegroundColorSpan,
                            0,
                            2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    txt_up!!.text = mSpannableStringBuilder
                }
            }
        }
    }

}
