package com.evderel.ct_android.page.dashboard.easy_mesh

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.GetEasyMeshTopologyData
import com.evderel.ct_android.widget.FullyLinearLayoutManager

/**
 * The devices connected to one mesh node: MeshLocationDetailActivity passes the topology entries
 * whose upstream is that node under "NoShowTopologyValue" (and the node's list position under
 * "position"); each is shown by alias, or by MAC when it has none.
 */
class ConnectedDevicesListActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_connected_devices_list

    @Suppress("UNCHECKED_CAST")
    override fun init(savedInstanceState: Bundle?) {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        val devices = intent.getSerializableExtra("NoShowTopologyValue") as? List<GetEasyMeshTopologyData>
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = FullyLinearLayoutManager(this@ConnectedDevicesListActivity)
            itemAnimator = DefaultItemAnimator()
            adapter = ConnectedDevicesListAdapter(this@ConnectedDevicesListActivity, devices)
        }
    }

    override fun dataObserver() {
    }
}
