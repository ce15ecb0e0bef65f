/*
 * Lists the EasyMesh nodes and lets the user turn EasyMesh on or off. Each resume calls
 * getNetData, which asks the view model for the mesh config. The config observer sets the switch
 * and, when EasyMesh is enabled, requests the topology; the topology observer fills allNode with
 * the nodes to show and noShowAllNode with the rest, then gives allNode to the adapter. Toggling
 * the switch sends setEasyMeshConfig; on an ok status a countdown dialog runs and reloads when it
 * ends. Tapping an online node opens the location detail screen, while an offline node opens the
 * not-found screen.
 */
package com.evderel.ct_android.page.dashboard.easy_mesh

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.GetEasyMeshTopologyData
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.widget.DialogUtils
import com.evderel.ct_android.widget.FullyLinearLayoutManager
import com.evderel.ct_android.widget.ResetProgressBar
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import kotlinx.android.synthetic.main.activity_mesh_nodes.*
import org.jetbrains.anko.startActivity

class MeshNodesListActivity : BaseActivity() {

    private var meshNodesListAdapter: MeshNodesListAdapter? = null
    private var countDownProgressBar: ResetProgressBar? = null

    /**
     * Built on first use, and setView attaches this activity to the view model so it can report to
     * it.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java)
            .also { it.setView(this) }
    }


    var locationList: List<String> = mutableListOf(
        "Basement",
        "Bedroom",
        "Dining Room",
        "Family Room",
        "Garage"
    )

    /**
     * The item click handler indexes this list by adapter position, so it must be the same list
     * passed to setDatas.
     */
    var allNode: MutableList<GetEasyMeshTopologyData> = mutableListOf()
    var noShowAllNode: MutableList<GetEasyMeshTopologyData> = mutableListOf()


    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        meshNodesListAdapter = MeshNodesListAdapter(this, null)
        recycler_view?.apply {
            adapter = meshNodesListAdapter
        }
        setOrientation()
        setOnClickListener()

        add.click {
            startActivity<AddChildNodeFActivity>()
        }

        refresh.click {
            getNetData()

        }
        switch_ct.click {
            // The switch holds the current state. Turning EasyMesh off needs confirmation first,
            // and cancel does nothing. Turning it on sends "1" at once.
            if (switch_gw.isChecked) {
                DialogUtils.instance?.twoBtnGeneralDialog(
                    context,
                    getString(R.string.mesh_node_list_title),
                    getString(R.string.mesh_node_list_des),
                    getString(R.string.cancel),
                    { _, _ -> },
                    getString(R.string.mesh_node_list_turn_off),
                    { _, _ ->
                        showLoading()
                        loginViewModel.setEasyMeshConfig("0")
                    })
            } else {
                showLoading()
                loginViewModel.setEasyMeshConfig("1")
            }
        }


    }

    private fun showCountDownProgressBar() {
        // The dialog is built once and reused, and it is shown only when it is not already
        // visible, so repeated toggles never stack dialogs.
        if (countDownProgressBar == null){

            // 240000 ms is four minutes, after which the config and topology are fetched again.
            countDownProgressBar = object : ResetProgressBar(context, "EasyMesh Setting...", 240000) {
                override fun countdownfinish() {
                    getNetData()
                }
            }
        }
        if (!countDownProgressBar!!.isShowing)countDownProgressBar?.show()

    }


    override fun dataObserver(){
        loginViewModel.getEasyMeshConfigItemLiveData.observe(this, Observer {
            // EasyMesh counts as enabled only when enable equals "1"; a null result or any other
            // value turns the switch off.
            switch_gw.isChecked = it?.result?.enable != null && it?.result?.enable.equals("1")

            if (switch_gw.isChecked) {
                recycler_view.visibility = View.VISIBLE

                // Loading stays visible until the topology observer hides it; the disabled branch
                // has no second request, so it hides loading itself.
                loginViewModel.getEasyMeshTopology()

            } else {
                hideLoading()
                recycler_view.visibility = View.GONE
            }
        })

        loginViewModel.getEasyMeshListTopologyItemLiveData.observe(this, Observer {
            hideLoading()
            // set data
            allNode.clear()
            // Both lists are cleared so each refresh replaces the nodes instead of appending. For
            // data [layer-0 Controller, layer-1 Agent offline, layer-1 Agent online], allNode
            // becomes [Controller, online Agent, offline Agent]. takeWhile stops at the first
            // entry that is not a layer-0 Controller or Agent, while dropWhile skips every leading
            // layer-0 entry of any type. Null data adds nothing.
            noShowAllNode.clear()
            // leading layer-0 controller/agent nodes
            allNode.addAll(
                it?.result?.data?.asSequence()
                    ?.takeWhile { (it.layer == "0" && (it.type == "Controller" || it.type == "Agent")) }
                    ?.toList() ?: mutableListOf()
            )

            // online nodes after the leading layer-0 ones
            allNode.addAll(
                it?.result?.data?.asSequence()
                    ?.dropWhile { it.layer == "0" }?.filter { (it.online == "1" && (it.type == "Controller" || it.type == "Agent")) }
                    ?.toList() ?: mutableListOf()
            )

            // offline nodes after the leading layer-0 ones
            allNode.addAll(
                it?.result?.data?.asSequence()
                    ?.dropWhile { it.layer == "0" }?.filter { (it.online == "0" && (it.type == "Controller" || it.type == "Agent")) }
                    ?.toList() ?: mutableListOf()
            )

            // nodes that are neither controller nor agent
            noShowAllNode.addAll(
                it?.result?.data?.asSequence()
                    ?.filter { (it.type != "Controller" && it.type != "Agent") }
                    ?.toList() ?: mutableListOf()
            )

            // set adapter
            meshNodesListAdapter?.setDatas(allNode)
        })

        loginViewModel.setEasyMeshConfigItemLiveData.observe(this,Observer{
            if (TextUtils.equals(it.status, getString(R.string.ok))) {
                // The switch is flipped locally rather than re-read, and the new state drives list
                // visibility. Loading is hidden only on a non-ok status; on success it stays until
                // the countdown's reload.
                switch_gw.isChecked = !switch_gw.isChecked
                if (!switch_gw.isChecked){
                    recycler_view.visibility = View.GONE

                }
                showCountDownProgressBar()
            } else {
                hideLoading()
            }
        })

    }
    fun getNetData() {
        showLoading()
        loginViewModel.getEasyMeshConfig()
    }

 
    private fun initToolbar() {
        // Tapping the navigation icon closes this screen.
        findViewById<Toolbar>(com.evderel.ncq_android.R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

    }

    private fun setOrientation() {
        recycler_view?.layoutManager = FullyLinearLayoutManager(this)
        recycler_view?.itemAnimator = DefaultItemAnimator()
        this.meshNodesListAdapter?.setmOnItemClickListener(object : MeshNodesListAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, postion: Int) {
                // postion indexes allNode, the same list the adapter shows. The detail screen
                // receives both node lists plus the position.
                if (allNode[postion].online == "1") {
                    startActivity<MeshLocationDetailActivity>(
                        "TopologyValue" to allNode,
                        "NoShowTopologyValue" to noShowAllNode,
                        "position" to postion
                    )

                } else {
                    val intent =
                        Intent(this@MeshNodesListActivity, MeshNotFoundActivity::class.java)
                    // The result is only logged in onActivityResult.
                    startActivityForResult(intent, REQUEST_CODE)
                }
            }

            override fun onItemLongClick(view: View?, postion: Int) {}
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.i("REQUEST_CODE")
    }

    override fun onResume() {
        super.onResume()
        // setLocation is reset each time the screen returns to the front, just before the data
        // reloads.
        OduApplication.setLocation = ""
        getNetData()
    }


    private fun setOnClickListener() {

    }

    override fun getLayoutId() = R.layout.activity_mesh_nodes

    companion object {

        const val REQUEST_CODE = 111

    }


}
