/*
 * Shows LAN devices as a list of entries of types "3", "4" and "5", with an empty panel and a
 * "Port(n)" count label. getNetData shows loading and asks LoginViewModel for the client list. The
 * two LiveData observers in dataObserver then rebuild the rows, switch between the recycler and
 * the empty panel, and set the label. A reload runs on each lazy resume and whenever the String
 * event "LanRefresh" arrives on the default EventBus. Tapping a row opens
 * LanConnectingDetailActivity with that entry.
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
import com.evderel.ct_android.bean.ConnectDevicesResult
import com.evderel.ct_android.page.adapter.WifiViewPortAdapter
import com.evderel.ct_android.page.dashboard.connect_detail.LanConnectingDetailActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.widget.FullyLinearLayoutManager
import com.evderel.ct_android.widget.NoScrollRecycleView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.gone
import com.nx.kv.commonextensions.show
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import kotlin.LazyThreadSafetyMode

class LanFragment : BaseFragment() {


    private var wifiViewPortAdapter: WifiViewPortAdapter? = null
    /**
     * Created on first access and scoped to this fragment, so setView(this) runs once.
     * LazyThreadSafetyMode.NONE adds no locking, so the first access must come from a single
     * thread.
     */
    private val loginViewModel: LoginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get<LoginViewModel>(LoginViewModel::class.java)
            .also {
                it.setView(this)
            }

    }

    override fun init(savedInstanceState: Bundle?) {
        // Registering here is paired with unregistering in onDestroy. Registration needs the
        // @Subscribe method below.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Receives every String posted to the default bus, delivered on the main thread. Only
     * "LanRefresh" reloads; every message, that one included, is then logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowMessageEvent(messageEvent: String) {
        if (messageEvent == "LanRefresh") {
            getNetData()
        }
        LogUtils.i("Lan$messageEvent")
    }

    /**
     * Builds a new adapter with an empty list on each call, which drops any rows shown before.
     * context!! throws if the fragment is detached.
     */
    private fun initAdapter() {
        wifiViewPortAdapter =
            WifiViewPortAdapter(context!!, arrayListOf())
        requireView().findViewById<NoScrollRecycleView>(R.id.port_recycler)?.adapter =
            wifiViewPortAdapter
        setPortOrientation()
    }

    private fun setPortOrientation() {
        requireView().findViewById<NoScrollRecycleView>(R.id.port_recycler)?.layoutManager =
            FullyLinearLayoutManager(activity)
        requireView().findViewById<NoScrollRecycleView>(R.id.port_recycler)?.itemAnimator =
            DefaultItemAnimator()
        // The listener is attached to whichever adapter is current, so it is set again after each
        // rebuild.
        wifiViewPortAdapter?.setOnItemClickListener(object : WifiViewPortAdapter.OnItemClickListener {

            override fun onItemClick(
                view: View,
                postion: Int
            ) {
                // Passes the tapped entry as the extra "data". The postion value comes straight
                // from the adapter callback.
                activity!!.startActivity<LanConnectingDetailActivity>(
                    "data" to wifiViewPortAdapter?.getDataItem(postion)
                )

            }

            override fun onItemLongClick(view: View, postion: Int) {

            }
        })
    }

    override fun dataObserver() {
        loginViewModel.connectDevicesItemLiveData.observe(this, Observer {
            LogUtils.i(GsonUtils.toJson(it))
            val dataList = arrayListOf<ConnectDevicesResult>()
            // Only types "3", "4" and "5" fill the list. A null result or any other type leaves it
            // empty, hides the list and shows the empty panel.
            when (it?.result?.type) {
                "3" ->{
                    // The !! cannot fail here, because matching a type string means both it and
                    // result were non-null.
                    dataList.add(it.result!!)
                    wifiViewPortAdapter?.setData(dataList)
                    requireView().findViewById<NoScrollRecycleView>(R.id.port_recycler).show()
                    requireView().findViewById<ConstraintLayout>(R.id.no_data_port).gone()
                }
                "4" ->{
                    dataList.add(it.result!!)
                    wifiViewPortAdapter?.setData(dataList)
                    requireView().findViewById<NoScrollRecycleView>(R.id.port_recycler).show()
                    requireView().findViewById<ConstraintLayout>(R.id.no_data_port).gone()
                }
                "5" ->{
                    dataList.add(it.result!!)
                    wifiViewPortAdapter?.setData(dataList)
                    requireView().findViewById<NoScrollRecycleView>(R.id.port_recycler).show()
                    requireView().findViewById<ConstraintLayout>(R.id.no_data_port).gone()
                }
                else -> {
                    requireView().findViewById<NoScrollRecycleView>(R.id.port_recycler).gone()
                    requireView().findViewById<ConstraintLayout>(R.id.no_data_port).show()
                }
            }
            // For example, a matched single result gives "Port(1)" and any other case gives
            // "Port(0)".
            requireView().findViewById<TextView>(R.id.port_tv).text =
                "Port(" + dataList.size + ")"
        })
        // Handles the list result by keeping only entries of types "3", "4" and "5" and silently
        // dropping the rest. For example, types "3", "7", "5" give two rows and "Port(2)". A null
        // at any level gives an empty list.
        loginViewModel.connectDevicesListItemLiveData.observe(this, Observer {
            LogUtils.i(GsonUtils.toJson(it))
            val dataList = arrayListOf<ConnectDevicesResult>()
            it?.result?.data?.let { it ->
                for (item in it) {
                    when (item.type) {
                        "3" ->
                            dataList.add(item)
                        "4" ->
                            dataList.add(item)
                        "5" ->
                            dataList.add(item)
                    }
                }
            }
            // When nothing matches, the adapter keeps its previous rows but the recycler is hidden
            // behind the empty panel.
            if (dataList.size > 0) {
                wifiViewPortAdapter?.setData(dataList)
                requireView().findViewById<NoScrollRecycleView>(R.id.port_recycler).show()
                requireView().findViewById<ConstraintLayout>(R.id.no_data_port).gone()
            } else {
                requireView().findViewById<NoScrollRecycleView>(R.id.port_recycler).gone()
                requireView().findViewById<ConstraintLayout>(R.id.no_data_port).show()
            }
            requireView().findViewById<TextView>(R.id.port_tv).text =
                "Port(" + dataList.size + ")"
        })
    }

    private fun getNetData() {
        // Results do not come back here but arrive through the observers set up in dataObserver.
        showLoading()
        loginViewModel.getClientList()
    }

    /**
     * Only delegates to the superclass, so visibility handling follows BaseFragment.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_lan_layout
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        // The adapter is built before the fetch so that incoming results fill the new adapter
        // rather than one that is about to be replaced.
        initAdapter()
        getNetData()
        LogUtils.i("onResumeLazyLan")
    }

    override fun onPauseLazy() {
        super.onPauseLazy()
        LogUtils.i("onPauseLazyLan")
    }
}
