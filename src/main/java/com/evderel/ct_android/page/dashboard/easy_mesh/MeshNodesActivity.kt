/*
 * Lets the user pick a location name for the mesh node named by the "mac" intent extra and save it
 * as that device's alias. Rows built from locationList reach MeshNodesAdapter through
 * LoginViewModel's checkMeshResultLiveData. getRadioData seeds them from the "location" extra, row
 * clicks and the custom-name editor update chooseLocation, and Save sends it through
 * setDeviceAlias. When setDeviceAlisItemLiveData emits, the name is stored on OduApplication and
 * the screen moves on to MeshNodesListActivity.
 */
package com.evderel.ct_android.page.dashboard.easy_mesh

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.CheckMeshResult
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.widget.FullyLinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import kotlinx.android.synthetic.main.activity_select_mesh_nodes.*
import org.jetbrains.anko.internals.AnkoInternals

class MeshNodesActivity : BaseActivity() {
    private var meshNodesAdapter: MeshNodesAdapter? = null
    /**
     * Order matters: "Custom" sits at index 11, the position that onItemClick and
     * resetCheckMesh(11) treat as the custom row, so inserting or reordering entries shifts it.
     */
    var locationList = mutableListOf(
        "Basement",
        "Bedroom",
        "Dining Room",
        "Family Room",
        "Garage",
        "Hallway",
        "Kitchen",
        "Living Room",
        "Master",
        "Office",
        "Study",
        "Custom"
    )
    /**
     * Shared by startActivityForResult in onItemClick and the check in onActivityResult.
     */
    val REQUEST_CODE = 111
    /**
     * Name sent on Save, where null becomes an empty string. It is set by preselection, by a
     * preset row click or by the custom editor's result.
     */
    var chooseLocation: String? = null
    /**
     * Created on first access without synchronization; setView links the view model to this
     * activity at that moment.
     */
    private val loginViewModel: LoginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            setView(this@MeshNodesActivity)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_mesh_nodes
    }

    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        // Starts with no rows; they arrive through the checkMeshResultLiveData observer.
        meshNodesAdapter = MeshNodesAdapter(this,null)
        recycler_view?.adapter = meshNodesAdapter
        setOrientation()
        getRadioData()
        save.click {
            // A missing mac or choice is sent as an empty string rather than stopping the call.
            loginViewModel.setDeviceAlias(
                intent.getStringExtra("mac") ?: "",
                chooseLocation ?: ""
            )
        }
    }

    override fun dataObserver() {
        loginViewModel.checkMeshResultLiveData.observe(this) { checkMeshResults ->
            meshNodesAdapter?.setDatas(checkMeshResults)
        }
        loginViewModel.getDeviceAlisItemLiveData.observe(this) {
            LogUtils.i(GsonUtils.toJson(it))
        }
        loginViewModel.setDeviceAlisItemLiveData.observe(this) {
            LogUtils.i(GsonUtils.toJson(it))
            // Copied to the application-wide value before this screen finishes, so the next screen
            // can read it.
            OduApplication.setLocation = chooseLocation ?: ""
            AnkoInternals.internalStartActivity(this, MeshNodesListActivity::class.java, emptyArray())
            finish()
        }
    }

    private fun getRadioData() {
        // A preset name from the "location" extra preselects that row. Any other value is treated
        // as a custom name and shown on the "Custom" row. Only a missing or empty name leaves every
        // row unselected.
        if (locationList.contains(intent.getStringExtra("location"))) {
            // Example: location "Kitchen" yields twelve rows with only Kitchen marked, and
            // chooseLocation becomes "Kitchen".
            loginViewModel.checkMeshResultLiveData.value = locationList.map {
                if (it == intent.getStringExtra("location")) {
                    save.isEnabled = true
                    chooseLocation = it
                    CheckMeshResult(it, "", true)
                } else {
                    CheckMeshResult(it, "", false)
                }
            }
        } else {
            loginViewModel.checkMeshResultLiveData.value = locationList.map {
                if (it == "Custom") {
                    // Only a missing or empty name leaves "Custom" unselected. A non-empty name
                    // becomes its subtitle and the current choice.
                    if (intent.getStringExtra("location").isNullOrEmpty()) {
                        CheckMeshResult(it, "", false)
                    } else {
                        save.isEnabled = true
                        chooseLocation = intent.getStringExtra("location")
                        CheckMeshResult(it, intent.getStringExtra("location") ?: "", true)
                    }
                } else {
                    CheckMeshResult(it, "", false)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returned data is accepted whatever resultCode is; data without extras is ignored.
        if (requestCode == REQUEST_CODE && data != null) {
            val extras = data.extras ?: return
            chooseLocation = extras.getString("result_string")
            loginViewModel.setCustomMesh(chooseLocation)
            save.isEnabled = true
            // Marks the Custom row at index 11 after setCustomMesh has stored the new name.
            loginViewModel.resetCheckMesh(11)
        }
    }

    private fun initToolbar() {
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun setOrientation() {
        recycler_view?.layoutManager = FullyLinearLayoutManager(this)
        recycler_view?.itemAnimator = DefaultItemAnimator()
        meshNodesAdapter?.setmOnItemClickListener(object : MeshNodesAdapter.OnItemClickListener {
            override fun onItemLongClick(view: View?, postion: Int) {
            }

            override fun onItemClick(view: View?, postion: Int) {
                // Position 11 is the "Custom" entry, which opens the alias name editor
                if (postion == 11) {
                    val intent = Intent(this@MeshNodesActivity, SetAliasNameActivity::class.java)
                    // Passes the Custom row's current subtitle to the editor; it is empty when no
                    // custom name is set.
                    intent.putExtra("subName", meshNodesAdapter?.mDatas?.get(postion)?.subName)
                    startActivityForResult(intent, REQUEST_CODE)
                } else {
                    // Preset rows map directly to locationList by position.
                    chooseLocation = locationList[postion]
                    save.isEnabled = true
                    loginViewModel.resetCheckMesh(postion)
                }
            }
        })
    }
}
