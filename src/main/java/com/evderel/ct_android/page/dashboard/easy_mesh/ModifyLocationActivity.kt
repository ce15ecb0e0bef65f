/*
 * Shows a radio list of fixed room names plus a trailing "Custom" entry, preselects the one passed
 * in the "location" extra, and saves the chosen name as the alias of the device named by the "mac"
 * extra. The list lives in the LoginViewModel's checkMeshResultLiveData and is pushed to the
 * adapter by an observer. Row clicks move the check through resetCheckMesh, while the Custom row
 * opens a separate screen whose "result_string" result becomes the custom name. chooseLocation
 * holds the pending choice, and save is enabled once one exists. When setDeviceAlisItemLiveData
 * emits, the choice is copied to OduApplication.setLocation and the screen closes.
 */
package com.evderel.ct_android.page.dashboard.easy_mesh

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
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
import kotlinx.android.synthetic.main.activity_modify_location.*

class ModifyLocationActivity : BaseActivity() {
    private var modifyLocationAdapter: ModifyLocationAdapter? = null

    val REQUEST_CODE = 111
    var chooseLocation: String? = null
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
    // Created on first use and bound to this activity through setView; NONE skips locking, so it
    // must only be touched from the main thread.
    private val loginViewModel: LoginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java)
                .apply { setView(this@ModifyLocationActivity) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_location
    }

    // The adapter must exist before setOrientation, because the click listener is registered
    // through the nullable adapter and would be silently skipped otherwise.
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        modifyLocationAdapter = ModifyLocationAdapter(this, null)
        recycler_view?.adapter = modifyLocationAdapter
        setOrientation()
        getRadioData()
        save.click {
            // A missing "mac" extra or an absent choice is sent as an empty string rather than
            // blocking the call.
            loginViewModel.setDeviceAlias(intent.getStringExtra("mac") ?: "", chooseLocation ?: "")
        }
    }

    override fun dataObserver() {
        loginViewModel.checkMeshResultLiveData.observe(this, Observer {
            modifyLocationAdapter?.setDatas(it)
        })
        loginViewModel.getDeviceAlisItemLiveData.observe(this, Observer {
            LogUtils.i(GsonUtils.toJson(it))
        })
        loginViewModel.setDeviceAlisItemLiveData.observe(this, Observer {
            LogUtils.i(GsonUtils.toJson(it))
            // The choice is published only after the alias call reports back, so leaving with the
            // back arrow does not change the stored location.
            OduApplication.setLocation = chooseLocation ?: ""
            finish()
        })
    }

    // Builds one CheckMeshResult per entry in locationList, with at most one checked. For example,
    // "Kitchen" checks the Kitchen row and enables save, while "Patio" is not in the list and so
    // checks Custom, carrying "Patio" as its second value.
    private fun getRadioData() {
        if (locationList.contains(intent.getStringExtra("location"))) {
            loginViewModel.checkMeshResultLiveData.value = locationList.map {
                if (it == intent.getStringExtra("location")) {
                    save.isEnabled = true
                    chooseLocation = it
                    CheckMeshResult(it, "", true)
                } else {
                    CheckMeshResult(it, "", false)
                }
            }
        } else {//Custom
            loginViewModel.checkMeshResultLiveData.value = locationList.map {
                if (it == "Custom") {
                    // An empty extra leaves every row unchecked. A null extra makes the comparison
                    // null == false, which is false, so Custom is checked with "" and
                    // chooseLocation stays null.
                    if (intent.getStringExtra("location")?.isNotEmpty() == false) {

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

    private fun initToolbar() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }


    private fun setOrientation() {
        recycler_view?.layoutManager = FullyLinearLayoutManager(this)
        recycler_view?.itemAnimator = DefaultItemAnimator()
        modifyLocationAdapter?.setmOnItemClickListener(object : ModifyLocationAdapter.OnItemClickListener {
            override fun onItemLongClick(view: View?, postion: Int) {

            }

            override fun onItemClick(view: View?, postion: Int) {
                // Index 11 is "Custom" in the twelve-entry locationList, so reordering or resizing
                // that list must update this number and the one in onActivityResult. The row's
                // current text is passed on as "subName" so the editor opens prefilled.
                if (postion == 11) {
                    val intent = Intent(this@ModifyLocationActivity, ModifyAliasNameActivity::class.java)
                    intent.putExtra("subName", modifyLocationAdapter?.mDatas?.get(postion)?.subName)
                    startActivityForResult(intent, REQUEST_CODE)
                } else {
                    chooseLocation = locationList[postion]
                    save.isEnabled = true
                    loginViewModel.resetCheckMesh(postion) // 当前点击的位置currentPosition
                }
            }

        })

    }


    // If the result has no extras, the current selection is left as it was. Otherwise the returned
    // text is stored as the custom value and row 11 is checked.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (REQUEST_CODE == requestCode) {
            if (data?.extras == null) {
                return
            }
            val bundle = data.extras
            val scanResult = bundle?.getString("result_string")
            chooseLocation = scanResult
            loginViewModel.setCustomMesh(scanResult)
            save.isEnabled = true
            loginViewModel.resetCheckMesh(11) // 当前点击的位置currentPosition
        }
    }

}
