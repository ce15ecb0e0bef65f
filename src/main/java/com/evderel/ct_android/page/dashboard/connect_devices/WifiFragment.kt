/*
 * Shows the devices connected over Wi-Fi in two lists, 2.4G and 5G, each with a count label, a
 * recycler and a no-data layout. onResumeLazy builds both adapters and calls getNetData, and a
 * "WifiRefresh" string on EventBus calls getNetData again. The client-list observers in
 * dataObserver sort each result by its type into tgMutableList and fgMutableList, set the labels,
 * then call getClientNum. The client-number observer asks for RSSI only for a band that has
 * entries. The RSSI observers pass that band's list and the RSSI data to its adapter and choose
 * between the recycler and the no-data layout.
 */
package com.evderel.ct_android.page.dashboard.connect_devices

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseFragment
import com.evderel.ct_android.bean.ConnectDevicesItem
import com.evderel.ct_android.bean.ConnectDevicesListItem
import com.evderel.ct_android.bean.ConnectDevicesResult
import com.evderel.ct_android.page.adapter.WifiViewFgAdapter
import com.evderel.ct_android.page.adapter.WifiViewTgAdapter
import com.evderel.ct_android.page.dashboard.connect_detail.ConnectingDetailActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.widget.FullyLinearLayoutManager
import com.evderel.ct_android.widget.NoScrollRecycleView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.gone
import com.nx.kv.commonextensions.show
import kotlin.LazyThreadSafetyMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class WifiFragment: BaseFragment() {

    /**
     * NONE means no locking on first use; it is read from lifecycle callbacks and main-thread
     * EventBus handlers.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE){
                ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
                    setView(this@WifiFragment)
                }
            }

    /**
     * Each keeps the last response of its kind; neither is read again in this class.
     */
    var connectDevicesItem: ConnectDevicesItem?=null
    var connectDevicesListItem: ConnectDevicesListItem?=null
    private var wifiViewFgAdapter: WifiViewFgAdapter?=null
    private var wifiViewTgAdapter: WifiViewTgAdapter?=null
    /**
     * tgMutableList holds 2.4G entries and fgMutableList holds 5G entries. Both client-list
     * observers clear and refill both lists, so the latest response of either kind replaces all
     * entries. The RSSI observers pass these same lists to the adapters.
     */
    var tgMutableList: MutableList<ConnectDevicesResult> = arrayListOf()
    var fgMutableList: MutableList<ConnectDevicesResult> = arrayListOf()

    override fun init(savedInstanceState: Bundle?) {
        // Registration here is paired with unregister in onDestroy; EventBus throws if the same
        // subscriber registers twice.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowMessageEvent(messageEvent : String) {
        if (messageEvent == "WifiRefresh"){
            getNetData()
        }

        LogUtils.i("Wifi" + messageEvent)
    }

    /**
     * This runs on each lazy resume, so each resume replaces both adapters with new empty ones. It
     * needs an attached context and a created view, or the !! and requireView throw.
     */
    private fun initAdapter(){
        wifiViewTgAdapter = WifiViewTgAdapter(context!!, arrayListOf())
        requireView().findViewById<NoScrollRecycleView>(R.id.tg_recycler)?.adapter = wifiViewTgAdapter
        setTgOrientation()

        wifiViewFgAdapter = WifiViewFgAdapter(context!!, arrayListOf())
        requireView().findViewById<NoScrollRecycleView>(R.id.fg_recycler)?.adapter = wifiViewFgAdapter
        setFgOrientation()
    }

    private fun setTgOrientation() {
        // The layout manager and animator are set on every call, and the click listener is
        // attached to the adapter just made.
        requireView().findViewById<NoScrollRecycleView>(R.id.tg_recycler)?.layoutManager = FullyLinearLayoutManager(activity)
        requireView().findViewById<NoScrollRecycleView>(R.id.tg_recycler)?.itemAnimator = DefaultItemAnimator()
        wifiViewTgAdapter?.setOnItemClickListener(object : WifiViewTgAdapter.OnItemClickListener {
            override fun onItemClick(view: View, postion: Int) {
                // The clicked row's item goes to ConnectingDetailActivity under the key "data"; it
                // is null if the adapter field is null.
                AnkoInternals.internalStartActivity(activity!!, ConnectingDetailActivity::class.java, arrayOf("data" to wifiViewTgAdapter?.getDataItem(postion)))
            }

            override fun onItemLongClick(view: View, postion: Int) {

            }
        })
    }

    private fun setFgOrientation() {
        requireView().findViewById<NoScrollRecycleView>(R.id.fg_recycler)?.layoutManager = FullyLinearLayoutManager(activity)
        requireView().findViewById<NoScrollRecycleView>(R.id.fg_recycler)?.itemAnimator = DefaultItemAnimator()
        wifiViewFgAdapter?.setOnItemClickListener(object : WifiViewFgAdapter.OnItemClickListener {
            override fun onItemClick(view: View, postion: Int) {
                // Same as the 2.4G list, but it reads the item from the 5G adapter.
                AnkoInternals.internalStartActivity(activity!!, ConnectingDetailActivity::class.java, arrayOf("data" to wifiViewFgAdapter?.getDataItem(postion)))
            }

            override fun onItemLongClick(view: View, postion: Int) {

            }
        })
    }

    override fun dataObserver() {
        // This response holds one result. For example, type "6" gives labels "2.4G(1)" and
        // "5G(0)". Types "3", "4", "5", any other type and a null result go to neither list, so
        // both labels show 0.
        loginViewModel.connectDevicesItemLiveData.observe(this, Observer {
            LogUtils.i(GsonUtils.toJson(it))
            connectDevicesItem = it
            tgMutableList.clear()
            fgMutableList.clear()
            // Types "1" and "6" go to the 2.4G list, "2" and "7" to the 5G list
            when (it?.result?.type) {
                "1" -> {
                    tgMutableList.add(it.result)
                }
                "2" -> {
                    fgMutableList.add(it.result)
                }
                "3", "4", "5" -> {

                }
                "6" -> {
                    tgMutableList.add(it.result)
                }
                "7" -> {
                    fgMutableList.add(it.result)
                }
            }
            requireView().findViewById<TextView>(R.id.tg_tv).setText("2.4G(${tgMutableList.size})")
            requireView().findViewById<TextView>(R.id.fg_tv).setText("5G(${fgMutableList.size})")
            // This is called only after both lists are filled, because the client-number observer
            // reads their sizes.
            loginViewModel.getClientNum()
        })

        loginViewModel.connectDevicesListItemLiveData.observe(this,{
            LogUtils.i(GsonUtils.toJson(it))
            connectDevicesListItem = it
            tgMutableList.clear()
            fgMutableList.clear()
            // For example, types "1", "2", "7", "3" give "2.4G(1)" and "5G(2)", and the "3" entry
            // is not shown. A null result or data leaves both lists empty.
            it?.result?.data?.forEach {
                when (it.type) {
                    "1" -> {
                        tgMutableList.add(it)
                    }
                    "2" -> {
                        fgMutableList.add(it)
                    }
                    "3", "4", "5" -> {

                    }
                    "6" -> {
                        tgMutableList.add(it)
                    }
                    "7" -> {
                        fgMutableList.add(it)
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.tg_tv).setText("2.4G(${tgMutableList.size})")
            requireView().findViewById<TextView>(R.id.fg_tv).setText("5G(${fgMutableList.size})")
            loginViewModel.getClientNum()
        })

        loginViewModel.clientNumItemLiveData.observe(this, {
            // RSSI is requested only for a band that has entries. An empty band gets no RSSI
            // response, so its no-data layout is shown here instead.
            if (tgMutableList.size > 0){
                loginViewModel.getTRssiList()
            }else{
                requireView().findViewById<NoScrollRecycleView>(R.id.tg_recycler).gone()
                requireView().findViewById<ConstraintLayout>(R.id.no_data_tg).show()
            }
            if (fgMutableList.size > 0){
                loginViewModel.getFRssiList()
            }else{
                requireView().findViewById<NoScrollRecycleView>(R.id.fg_recycler).gone()
                requireView().findViewById<ConstraintLayout>(R.id.no_data_fg).show()
            }
        })

        loginViewModel.tRssiItemLiveData.observe(this) {
            LogUtils.i(GsonUtils.toJson(it))
            // This path passes one RSSI item and null for the list; the list path below does the
            // reverse.
            wifiViewTgAdapter?.setData(tgMutableList, it,null)
            // The list size is checked again here, since a newer client response may have refilled
            // the lists after the RSSI request.
            if (tgMutableList.size>0){
                requireView().findViewById<NoScrollRecycleView>(R.id.tg_recycler).show()
                requireView().findViewById<ConstraintLayout>(R.id.no_data_tg).gone()
            }else{
                requireView().findViewById<NoScrollRecycleView>(R.id.tg_recycler).gone()
                requireView().findViewById<ConstraintLayout>(R.id.no_data_tg).show()
            }
        }

        loginViewModel.tRssiListItemLiveData.observe(this) {
            // Same as the single-item path above, but it passes the RSSI list and null for the
            // single item.
            wifiViewTgAdapter?.setData(tgMutableList, null,it)
            if (tgMutableList.size>0){
                requireView().findViewById<NoScrollRecycleView>(R.id.tg_recycler).show()
                requireView().findViewById<ConstraintLayout>(R.id.no_data_tg).gone()
            }else{
                requireView().findViewById<NoScrollRecycleView>(R.id.tg_recycler).gone()
                requireView().findViewById<ConstraintLayout>(R.id.no_data_tg).show()
            }
        }

        loginViewModel.fRssiItemLiveData.observe(this){
            // The 5G twin of the 2.4G single-item handler, using fgMutableList and the 5G views.
            wifiViewFgAdapter?.setData(fgMutableList, it,null)
            if (fgMutableList.size>0){
                requireView().findViewById<NoScrollRecycleView>(R.id.fg_recycler).show()
                requireView().findViewById<ConstraintLayout>(R.id.no_data_fg).gone()
            }else{
                requireView().findViewById<NoScrollRecycleView>(R.id.fg_recycler).gone()
                requireView().findViewById<ConstraintLayout>(R.id.no_data_fg).show()
            }
        }

        loginViewModel.fRssiListItemLiveData.observe(this){
            // The 5G list path, with the RSSI list passed as the third argument.
            wifiViewFgAdapter?.setData(fgMutableList, null,it)
            if (fgMutableList.size>0){
                requireView().findViewById<NoScrollRecycleView>(R.id.fg_recycler).show()
                requireView().findViewById<ConstraintLayout>(R.id.no_data_fg).gone()
            }else{
                requireView().findViewById<NoScrollRecycleView>(R.id.fg_recycler).gone()
                requireView().findViewById<ConstraintLayout>(R.id.no_data_fg).show()
            }
        }
    }

    private fun getNetData(){
        // Called on each lazy resume and on each "WifiRefresh" event.
        showLoading()
        loginViewModel.getClientList()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        // The adapters are built before the fetch, so the RSSI observers have adapters for
        // setData. If they were null, the ?. would skip the data.
        initAdapter()
        getNetData()
        LogUtils.i("onResumeLazyWifi")
    }

    override fun getLayoutId(): Int {
        // This layout must contain tg_recycler, fg_recycler, tg_tv, fg_tv, no_data_tg and
        // no_data_fg. The observers look them up by non-null type, so a missing id throws.
        return R.layout.fragment_wifi_layout
    }
}
