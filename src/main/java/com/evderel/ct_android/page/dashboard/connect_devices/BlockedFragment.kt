/*
 * Shows the blocked-device tab. It asks LoginViewModel for blocked entries and fills a
 * non-scrolling RecyclerView with those whose enable flag is "1", or shows an empty-state layout
 * instead. Loading starts in onResumeLazy and runs again whenever the string "BlockedRefresh"
 * arrives over EventBus, which ConnectDevicesActivity posts when refresh is tapped on this tab.
 * Two LiveData streams drive the same adapter and the same "Blocked(n)" title, so whichever emits
 * last decides what is shown. Tapping a row opens BlockedDetailActivity with that row's data.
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
import com.evderel.ct_android.bean.BlockedData
import com.evderel.ct_android.page.adapter.WifiViewBlockedAdapter
import com.evderel.ct_android.page.dashboard.connect_detail.BlockedDetailActivity
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.widget.FullyLinearLayoutManager
import com.evderel.ct_android.widget.NoScrollRecycleView
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.gone
import com.nx.kv.commonextensions.show

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class BlockedFragment : BaseFragment() {

    override fun init(savedInstanceState: Bundle?) {
        // This registration pairs with the unregister in onDestroy. Without it, refresh events
        // from the host activity never reach this fragment.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Receives every String posted on the default bus, on the main thread because it touches
     * views. Only "BlockedRefresh" reloads; all strings are logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowMessageEvent(messageEvent: String) {
        if (messageEvent == "BlockedRefresh") {
            getNetData()
        }
        LogUtils.i("Lan" + messageEvent)
    }

    /**
     * Builds a fresh, empty adapter each time it runs, so rows appear only after the next LiveData
     * emission calls setData.
     */
    private fun initAdapter() {
        wifiViewBlockedAdapter =
            WifiViewBlockedAdapter(
                activity,
                null
            )
        requireView().findViewById<NoScrollRecycleView>(R.id.blocked_recycler)?.adapter =
            wifiViewBlockedAdapter
        setBlockedOrientation()
    }

    private fun setBlockedOrientation() {
        requireView().findViewById<NoScrollRecycleView>(R.id.blocked_recycler)?.layoutManager =
            FullyLinearLayoutManager(activity)
        requireView().findViewById<NoScrollRecycleView>(R.id.blocked_recycler)?.itemAnimator =
            DefaultItemAnimator()
        // The listener attaches to the adapter just created in initAdapter, so this must run after
        // that assignment.
        wifiViewBlockedAdapter?.setOnItemClickListener(object :
            WifiViewBlockedAdapter.OnItemClickListener {
            override fun onItemClick(view: View, postion: Int) {
                // Passes the clicked row under the extra key "data". The position indexes the list
                // last given to setData.
                AnkoInternals.internalStartActivity(
                    activity!!,
                    BlockedDetailActivity::class.java,
                    arrayOf(
                        "data" to wifiViewBlockedAdapter?.getDataItem(
                            postion
                        )
                    )
                )
            }

            override fun onItemLongClick(view: View, postion: Int) {
            }
        })
    }
    private var wifiViewBlockedAdapter: WifiViewBlockedAdapter? = null

    /**
     * Lazy, so the ViewModel is scoped to this fragment on first use, and setView links it to this
     * fragment only once.
     */
    private val loginViewModel by lazy {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            setView(this@BlockedFragment)
        }
    }

    override fun dataObserver() {
        loginViewModel.blockedItemLiveData.observe(this, Observer {
            // Holds at most one item, and its size becomes the title, giving Blocked(1) when the
            // single result is enabled and Blocked(0) otherwise.
            var list = arrayListOf<BlockedData?>()
            if (it?.result != null) {
                if (it?.result?.enable == "1") {
                    list.add(it?.result)
                    requireView().findViewById<NoScrollRecycleView>(R.id.blocked_recycler).show()
                    requireView().findViewById<ConstraintLayout>(R.id.no_data_blocked).gone()
                    wifiViewBlockedAdapter?.setData(list)
                } else {
                    requireView().findViewById<NoScrollRecycleView>(R.id.blocked_recycler).gone()
                    requireView().findViewById<ConstraintLayout>(R.id.no_data_blocked).show()
                }
            } else {
                requireView().findViewById<NoScrollRecycleView>(R.id.blocked_recycler).gone()
                requireView().findViewById<ConstraintLayout>(R.id.no_data_blocked).show()
            }
            requireView().findViewById<TextView>(R.id.blocked_tv).text = "Blocked(${list.size})"
        })

        loginViewModel.blockedListItemLiveData.observe(this, Observer {
            // Counts every returned entry, enabled or not, to choose between the list and the
            // empty state.
            var size: Int = it?.result?.data?.size ?: 0
            if (size > 0) {
                requireView().findViewById<NoScrollRecycleView>(R.id.blocked_recycler).show()
                requireView().findViewById<ConstraintLayout>(R.id.no_data_blocked).gone()
                // Only entries with enable "1" reach the adapter. For example, three entries with
                // two enabled show two rows and the title Blocked(2).
                wifiViewBlockedAdapter?.setData(it?.result?.data?.filter { it.enable == "1" })
            } else {
                requireView().findViewById<NoScrollRecycleView>(R.id.blocked_recycler).gone()
                requireView().findViewById<ConstraintLayout>(R.id.no_data_blocked).show()
            }
            requireView().findViewById<TextView>(R.id.blocked_tv).text =
                "Blocked(${it?.result?.data?.count { it.enable == "1" }})"
        })
    }

    override fun getLayoutId() = R.layout.fragment_blocked_layout

    /**
     * The result does not come back here; it arrives through the observers set up in dataObserver.
     */
    private fun getNetData() {
        showLoading()
        loginViewModel.getBlockedList()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        // The adapter is recreated before the request so the response lands in the new adapter.
        initAdapter()
        getNetData()
        LogUtils.i("onResumeLazyBlocked")
    }

    override fun onPauseLazy() {
        super.onPauseLazy()
        LogUtils.i("onPauseLazyBlocked")
    }
}
