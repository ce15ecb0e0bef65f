/*
 * Displays the nodes of the mesh topology in a RecyclerView, one row per node, showing its alias
 * or, if the alias is empty, its MAC. A row gets a primary badge when the node's IP equals the
 * phone's Wi-Fi IP. setDatas swaps the whole list and redraws every row. Click handlers are
 * attached while rows are bound, and only if a listener is already set.
 */
package com.evderel.ct_android.page.dashboard.easy_mesh

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evderel.ct_android.R
import com.evderel.ct_android.bean.GetEasyMeshTopologyData
import com.blankj.utilcode.util.NetworkUtils

class ConnectedDevicesListAdapter (private val mContext:Context, private var mDatas:List<GetEasyMeshTopologyData>?):
    RecyclerView.Adapter<ConnectedDevicesListAdapter.MyViewHolder>(){
    private var minflater:LayoutInflater = LayoutInflater.from(mContext)
    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * A null list is allowed and simply shows zero rows.
     */
    fun setDatas(data:List<GetEasyMeshTopologyData>?){
        mDatas = data
        notifyDataSetChanged()
    }

    /**
     * The listener is read only when a row is bound, so rows bound before this call get no
     * handlers until they are bound again.
     */
    fun setmOnItemClickListener(mOnItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View,postion:Int)
        fun onItemLongClick(view: View,postion:Int)
    }

    inner class MyViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
       var alias: TextView = itemView.findViewById(R.id.alias)
       var isPrimary: TextView = itemView.findViewById(R.id.is_primary)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        val view = minflater.inflate(R.layout.connected_devices_list_item, viewGroup,false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mDatas != null) mDatas!!.size else 0
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, i: Int) {
        // An empty alias falls back to the MAC, e.g. alias "" with a given MAC shows the MAC.
        myViewHolder.alias.text = (if(mDatas!![i]?.alias!!.isEmpty())mDatas!![i]?.mac else mDatas!![i]?.alias)
        // mark the node this phone is connected through
        if(mDatas!![i]?.ip == NetworkUtils.getIpAddressByWifi()){
            // Both branches set visibility because recycled holders keep whatever the previous row
            // set.
            myViewHolder.isPrimary.visibility = View.VISIBLE
        }else{
            myViewHolder.isPrimary.visibility = View.GONE
        }
        setItemEventClick(myViewHolder)
    }


    protected fun setItemEventClick(myViewHolder: MyViewHolder) {
        if (mOnItemClickListener != null) {
            myViewHolder.itemView.setOnClickListener {
                // The holder's current position is read at click time, not the index captured at
                // binding, so it stays correct after items move.
                val pos = myViewHolder.layoutPosition
                mOnItemClickListener!!.onItemClick(it,pos)
            }

            myViewHolder.itemView.setOnLongClickListener {
                val pos = myViewHolder.layoutPosition
                mOnItemClickListener!!.onItemLongClick(it,pos)
                // Returning false leaves the long press unhandled, so releasing it can also
                // deliver onItemClick.
                false
            }
        }
    }
}
