/*
 * Shows the details of one mesh node picked from a topology list passed in the launching intent.
 * The details are its role, location name and picture, MAC, parent node and the parent's signal
 * icon, plus how many entries in a second list name this node as their upstream. `init` reads both
 * lists and the index from intent extras, and every later lookup depends on them. Tapping the
 * location row opens `ModifyLocationActivity`, and `onResume` then shows
 * `OduApplication.setLocation` if it is not empty. Tapping the connected-devices row sends the
 * matching entries to `ConnectedDevicesListActivity`.
 */
package com.evderel.ct_android.page.dashboard.easy_mesh

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evderel.ct_android.OduApplication
import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseActivity
import com.evderel.ct_android.bean.GetEasyMeshTopologyData
import com.evderel.ct_android.page.login.LoginViewModel
import com.blankj.utilcode.util.LogUtils
import com.nx.kv.commonextensions.click
import kotlinx.android.synthetic.main.activity_mesh_location_detail.*
import org.jetbrains.anko.startActivity
import kotlin.LazyThreadSafetyMode

class MeshLocationDetailActivity : BaseActivity() {

    /**
     * Nodes in the topology. `position` indexes into this list, which `init` replaces with the
     * "TopologyValue" extra.
     */
    var getEasyMeshTopologyData : MutableList<GetEasyMeshTopologyData> = ArrayList()
    /**
     * Entries whose `upstream` is compared with the selected node's `mac` to count and list its
     * connected devices.
     */
    var getEasyMeshNoShowTopologyData : MutableList<GetEasyMeshTopologyData> = ArrayList()
    var position: Int = 0
    /**
     * Built on first use, in `dataObserver`, with no locking, and bound to this activity as its
     * view.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(LoginViewModel::class.java).apply {
            setView(this@MeshLocationDetailActivity)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mesh_location_detail
    }

    override fun init(savedInstanceState: Bundle?) {

        initToolbar()
        initClick()

        // The target type is non-null, so a missing extra makes the cast throw.
        getEasyMeshTopologyData = intent.getSerializableExtra("TopologyValue") as MutableList<GetEasyMeshTopologyData>
        getEasyMeshNoShowTopologyData = intent.getSerializableExtra("NoShowTopologyValue") as MutableList<GetEasyMeshTopologyData>
        // Defaults to 0. An index outside the list makes every `get` below throw.
        position = intent.getIntExtra("position",0)

        if(getEasyMeshTopologyData.get(position)?.layer == "0"){
            txt_role.text="Primary node"  // 0 Primary node, otherwise child
        }else{
            txt_role.text="Child node"
        }

        // get connect devices list
        val isOnline = getEasyMeshNoShowTopologyData!!.filter { it.upstream == getEasyMeshTopologyData.get(position)?.mac }.size
        txt_connected_devices.text = isOnline.toString()
        // Shows the raw upstream MAC first. For a child node with a non-empty upstream, the
        // parent's alias replaces it below.
        txt_parent_node.setText(getEasyMeshTopologyData.get(position)?.upstream)


        // The arrow and the click are enabled only when at least one device is attached, so the
        // list screen never opens empty.
        if(isOnline > 0){

            connect_devices_right_iv.visibility= View.VISIBLE
            connect_devices_cl.setClickable(true)

        }else{

            connect_devices_right_iv.visibility= View.INVISIBLE
            connect_devices_cl.setClickable(false)

        }


        // Location
        txt_location.setText(getEasyMeshTopologyData.get(position)?.alias)

        // location image
        when(getEasyMeshTopologyData.get(position)?.alias){
            "Master"-> location_img.setImageResource(R.mipmap.img_location_master)
            "Hallway"-> location_img.setImageResource(R.mipmap.img_location_hallway)
            "Office"-> location_img.setImageResource(R.mipmap.img_location_office)
            "Basement"-> location_img.setImageResource(R.mipmap.img_location_basement)
            "Living Room"-> location_img.setImageResource(R.mipmap.img_location_livingroom)
            "Study"-> location_img.setImageResource(R.mipmap.img_location_study)
            "Family Room"-> location_img.setImageResource(R.mipmap.img_location_familyroom)
            "Kitchen"-> location_img.setImageResource(R.mipmap.img_location_kitchen)
            "Bedroom"-> location_img.setImageResource(R.mipmap.img_location_bedroom)
            "Dining Room"-> location_img.setImageResource(R.mipmap.img_location_diningroom)
            "Garage"-> location_img.setImageResource(R.mipmap.img_location_garage)
            else-> location_img.setImageResource(R.mipmap.img_location_custom)
        }

        // MAC
        txt_mac.text=getEasyMeshTopologyData.get(position)?.mac

        // signal source and icon
        if( getEasyMeshTopologyData.get(position)?.layer == "0"){//0-Primary node
            // A primary node has no parent, so the signal-source row is hidden.
            signal_source_cl.visibility= View.GONE
        }else{
            signal_source_cl.visibility= View.VISIBLE

            if(getEasyMeshTopologyData.get(position).upstream?.isNotEmpty()!!){
                // `first` throws if no node in the list has the upstream MAC.
                val getAlias = getEasyMeshTopologyData.first { it.mac == getEasyMeshTopologyData.get(position).upstream }
                txt_parent_node.setText(getAlias.alias)

                // A null parent rssi ends `init` here and leaves the icon unset.
                val rssi = getAlias.rssi?.toInt() ?: return
                // Lower values choose a stronger icon. For example, 60 falls in 56..67 and shows
                // the medium icon. Values outside 0..100 leave the icon unchanged.
                when(rssi){
                    in  0..55-> rssi_icon.setImageResource(R.mipmap.icon_wifi_lg)
                    in  56..67->  rssi_icon.setImageResource(R.mipmap.icon_wifi_md)
                    in  68..78->  rssi_icon.setImageResource(R.mipmap.icon_wifi_sm)
                    in  79..88->  rssi_icon.setImageResource(R.mipmap.icon_wifi_very_sm)
                    in  89 until 100 ->  rssi_icon.setImageResource(R.mipmap.icon_wifi_gray)// 89 ~ 99
                    100->  rssi_icon.setImageResource(R.mipmap.icon_wifi_gray)// 100
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a location saved elsewhere replaces the text shown after
        // returning.
        if( OduApplication.setLocation != "" ){
            txt_location.setText(OduApplication.setLocation)
        }

    }

    private fun initClick() {

        location_ct.click {

            startActivity<ModifyLocationActivity>(
                "mac" to txt_mac.text.toString() ,
                "location" to txt_location.text.toString()
            )

        }

        connect_devices_cl.click {

            // Repeats the filter from `init` at click time, so only this node's attached entries
            // are passed on.
            val getOfflineItem = getEasyMeshNoShowTopologyData!!.filter { it.upstream == getEasyMeshTopologyData.get(position)?.mac }

            startActivity<ConnectedDevicesListActivity>(
                "NoShowTopologyValue" to getOfflineItem,
                "position" to intent.getIntExtra("position",0)
            )

        }
    }

    /**
     * Both observers only log what they receive.
     */
    override fun dataObserver() {

        LogUtils.i(intent.getSerializableExtra("TopologyValue"))

        loginViewModel.getEasyMeshTopologyItemLiveData?.observe(this, Observer {
            LogUtils.i(it?.result?.data)

        })

        loginViewModel.setDeviceAlisItemLiveData?.observe(this, Observer {
            LogUtils.i("AAAAAA")

        })

    }

    private fun initToolbar() {

        // The navigation button closes this screen.
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

}
