/*
 * Lets the user pick a location name for a newly added mesh node and saves it as the device alias.
 * The preset names become CheckMeshResult rows in the view model's checkMeshResultLiveData, and
 * the observer feeds them into the adapter. Tapping a row records chooseLocation and enables Save.
 * The last row opens SetAliasNameActivity for a custom name, which comes back through
 * onActivityResult. Save sends the MAC and location to setDeviceAlias. When the reply arrives, the
 * location is stored in OduApplication and the success screen opens with the rssi and location
 * from this screen's intent.
 */
package com.evderel.ct_android.page.dashboard.easy_mesh

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.CheckMeshResult
import com.evderel.ct_android.bean.GetDeviceAlisItem
import com.evderel.ct_android.bean.SetDeviceAlisItem
import com.evderel.ct_android.page.login.LoginViewModel
import com.evderel.ct_android.widget.FullyLinearLayoutManager
import com.evderel.ct_android.widget.NoScrollRecycleView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import kotlin.LazyThreadSafetyMode
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class AddChildMeshNodesActivity : BaseActivity() {
    val REQUEST_CODE = 111
    private var addChildmeshNodesAdapter: AddChildMeshNodesAdapter? = null

    /**
     * Order matters: row positions map one to one onto this list, and index 11 ("Custom") is the
     * position the click handler and onActivityResult treat as the custom entry.
     */
    var locationList = mutableListOf("Basement","Bedroom", "Dining Room","Family Room","Garage", "Hallway", "Kitchen", "Living Room", "Master","Office", "Study","Custom")
    var chooseLocation :String?=null
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE){ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
        setView(this@AddChildMeshNodesActivity)
    }}
    override fun init(savedInstanceState: Bundle?) {
        initToolbar()
        // The adapter must exist before setOrientation attaches its click listener and before rows
        // are published, or both would act on null.
        addChildmeshNodesAdapter= AddChildMeshNodesAdapter(this,null)

        findViewById<NoScrollRecycleView>(R.id.recycler_view)?.adapter= addChildmeshNodesAdapter
        setOrientation()
        getRadioData()
        find<TextView>(R.id.mac).text=intent.getStringExtra("mac")
        find<TextView>(R.id.save).click {
            // A missing MAC or an unchosen location is sent as an empty string rather than
            // blocking the call.
            loginViewModel.setDeviceAlias(intent.getStringExtra("mac")?:"",chooseLocation?:"")
        }
    }

    override fun dataObserver() {
        loginViewModel.checkMeshResultLiveData.observe(this, Observer<List<CheckMeshResult>>{result->run {
            addChildmeshNodesAdapter?.setDatas(result)
        }})
        loginViewModel.getDeviceAlisItemLiveData.observe(this, Observer<GetDeviceAlisItem>{ item->run {
            LogUtils.i(GsonUtils.toJson(item))
        }})
        // The alias reply is what moves the flow on. Navigation and finish happen only here, not
        // when Save is tapped.
        loginViewModel.setDeviceAlisItemLiveData.observe(this, Observer<SetDeviceAlisItem>{ item->run {
            LogUtils.i(GsonUtils.toJson(item))
            OduApplication.setLocation = chooseLocation?:""
            startActivity<AddChildNodeSuccessActivity>("rssi" to intent.getStringExtra("rssi"),"location" to chooseLocation)
            finish()
        }})
    }
    private fun getRadioData(){
        // Pre-checks the row whose name equals the intent's "location" extra and enables Save for
        // it. With no match, every row is unchecked and chooseLocation stays null.
        loginViewModel.checkMeshResultLiveData.value=locationList.map {
            if(it==intent.getStringExtra("location")){
                find<TextView>(R.id.save).isEnabled=true
                chooseLocation=it
                CheckMeshResult(it,"",true)
            }else {
                CheckMeshResult(it,"",false)
            }

        }
    }
    private fun initToolbar(){
        find<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                finish()
            }
        }
    }
    private fun setOrientation(){
        findViewById<NoScrollRecycleView>(R.id.recycler_view)?.layoutManager= FullyLinearLayoutManager(this)
        findViewById<NoScrollRecycleView>(R.id.recycler_view)?.itemAnimator= DefaultItemAnimator()
        addChildmeshNodesAdapter?.setmOnItemClickListener(object : AddChildMeshNodesAdapter.OnItemClickListener{
            override fun onItemClick(view: View, postion: Int) {
                // The last entry ("Custom") opens the alias name editor
                if(postion==11){
                    val intent = Intent(this@AddChildMeshNodesActivity, SetAliasNameActivity::class.java)
                    intent.putExtra("subName", addChildmeshNodesAdapter?.mDatas?.get(postion)?.subName)
                    startActivityForResult(intent, REQUEST_CODE)
                }else {
                    // Preset rows take their name straight from locationList at the tapped
                    // position, so the list and the adapter rows must stay in the same order.
                    chooseLocation=locationList[postion]
                    find<TextView>(R.id.save).isEnabled=true
                    loginViewModel.resetCheckMesh(postion)
                }

            }
            override fun onItemLongClick(view: View, postion: Int) {
            }

        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without extras is ignored, so the previous choice and Save state stay as they
        // were.
        if( requestCode == REQUEST_CODE && data != null) {
            val bundle = data.extras ?: return
            val result = bundle.getString("result_string")
            chooseLocation=result
            // The custom text goes to the view model, then row 11 is passed to resetCheckMesh so
            // the Custom entry is handled as the selection.
            loginViewModel.setCustomMesh(result)
            find<TextView>(R.id.save).isEnabled=true
            loginViewModel.resetCheckMesh(11)
        }
    }

    override fun getLayoutId() = R.layout.activity_add_mesh_nodes
}
