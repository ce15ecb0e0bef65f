/*
 * Shows one blocked device passed in the "data" extra and lets the user unblock it. The device's
 * name and MAC are filled in from the extra and from any alias stored in SharedPref under the MAC.
 * The block list is fetched through the shared LoginViewModel, and the observers in dataObserver
 * collect its enabled entries into blockedList. The unblock dialog then looks up the device's
 * position in that list and sends it to deleteBlocked. The screen finishes when the delete
 * response arrives.
 */
package com.evderel.ct_android.page.dashboard.connect_detail

import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.BlockedData
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.widget.DialogImpl
import com.evderel.ct_android.widget.DialogUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import com.nx.kv.projectstructureutils.base.net.cache.SharedPref

class BlockedDetailActivity : BaseActivity() {
    /**
     * The device being shown, read from the "data" extra in initData; its MAC is the key for both
     * the alias lookup and the index search.
     */
    var connectDevicesResult: BlockedData? = null
    /**
     * Holds only enabled entries (enable == "1"), rebuilt by the observers; the unblock action
     * sends positions within this list.
     */
    var blockedList: MutableList<BlockedData> = arrayListOf()

    /**
     * Created on first use and bound to this activity through setView; NONE skips locking, so
     * first access is expected on one thread.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this)[LoginViewModel::class.java].apply {
            setView(this@BlockedDetailActivity)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.blocked_device_detail_layout
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        initData()
        getNetData()
    }

    private fun initData() {
        connectDevicesResult =
            (intent.getSerializableExtra("data") as BlockedData)
        // An alias saved by ChangeNameActivity under this MAC takes priority; an empty stored
        // value counts as no alias.
        if (connectDevicesResult?.let {
                SharedPref.getInstance(this).getString(
                    it.mac,
                    ""
                )
            }?.isEmpty()!!
        ) {
            // Without an alias, an empty name falls back to the MAC in upper case, so MAC "aa:bb"
            // with name "" shows "AA:BB"; any other name is shown as is.
            if (connectDevicesResult?.name != null && connectDevicesResult?.name!!.isEmpty()) {
                findViewById<TextView>(R.id.name_tv).text =
                    (connectDevicesResult?.mac?.uppercase())
            } else {
                findViewById<TextView>(R.id.name_tv).text =
                    (connectDevicesResult?.name)
            }
        } else {
            findViewById<TextView>(R.id.name_tv).text =
                SharedPref.getInstance(this).getString(
                    connectDevicesResult?.mac, ""
                )
        }
        findViewById<TextView>(R.id.mac_tv).text =
            (connectDevicesResult?.mac)

        findViewById<TextView>(R.id.blocked_profile).click {
            DialogUtils.getInstance()?.showTipDialog(this, getString(R.string.blocked_detail_unblock_this_device),
                getString(R.string.blocked_detail_dialog_des), getString(
                    R.string.blocked_detail_dialog_unblock
                ),
                getString(R.string.blocked_detail_dialog_cancel),
                object : DialogImpl {
                    override fun negativeButton(dialog: DialogInterface, which: Int) {

                    }

                    override fun positiveButton(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        var index = -1
                        // The position of the last entry whose MAC matches is sent as a string.
                        // With no match, or an empty list, nothing is sent.
                        blockedList.forEachIndexed { i, it ->
                            if (it.mac == connectDevicesResult?.mac) {
                                index = i
                            }
                        }
                        if (index < 0) return
                        showLoading()
                        LogUtils.i("index$index")
                        LogUtils.i("index$index")
                        // The position depends on what the observers have put into blockedList so
                        // far, so it reflects whichever responses have already arrived.
                        loginViewModel.deleteBlocked(index.toString())
                    }

                })
        }
    }

    private fun getNetData() {
        showLoading()
        loginViewModel.getBlockedList()
    }

    override fun dataObserver() {
        loginViewModel.blockedItemLiveData.observe(this) {
            // Each emission starts a new list, dropping entries added earlier by the block-list
            // observer; the single result is kept only when its enable is "1".
            blockedList = mutableListOf<BlockedData>()
            it?.let { it1 -> it1.result?.let { it2 ->
                if (it2.enable=="1") {
                    blockedList?.add(
                        it1.result!!
                    )
                }
            } }
        }
        // Appends the enabled entries of the full list without clearing, so what it adds sits
        // after anything already collected.
        loginViewModel.blockedListItemLiveData.observe(this) {
            it?.let { it1 -> it1.result?.let { it2 ->
                if ((it2.data?.size ?: 0) > 0) {

                    it2.data?.let { data ->
                        blockedList?.addAll(data.filter {
                            it.enable == "1"
                        })
                    }
                }
            } }
        }
        // Logs the response as JSON and closes the screen whatever the response contains.
        loginViewModel.deleteBlockedItemLiveData.observe(this) {
            LogUtils.i(GsonUtils.toJson(it))
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initToolbar() {
        val toolbar: Toolbar? = findViewById(R.id.toolbar)
        toolbar?.setNavigationOnClickListener {
            finish()
        }
    }
}
