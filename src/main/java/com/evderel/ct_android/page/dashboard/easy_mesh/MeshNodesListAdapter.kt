/*
 * Shows each mesh node from a GetEasyMeshTopologyData list as one RecyclerView row. Each row has a
 * name, a primary label, and either a signal icon or an offline label. The owner supplies the list
 * through the constructor or setDatas, and may register an OnItemClickListener. onBindViewHolder
 * fills each row from the list entry at its position, then attaches that listener. A null list
 * yields no rows.
 */
package com.evderel.ct_android.page.dashboard.easy_mesh

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evderel.ct_android.R
import com.evderel.ct_android.bean.GetEasyMeshTopologyData

class MeshNodesListAdapter(private val mContext: Context, private var mDatas: List<GetEasyMeshTopologyData>?) : RecyclerView.Adapter<MeshNodesListAdapter.MyViewHolder>() {
    private var minflater: LayoutInflater
    private var mOnItemClickListener: OnItemClickListener? = null

    init {
        minflater = LayoutInflater.from(mContext)
        minflater = LayoutInflater.from(mContext)
    }

    /**
     * Replaces the whole list and rebinds every row. Passing null empties the view through
     * getItemCount.
     */
    fun setDatas(data: List<GetEasyMeshTopologyData>?) {
        mDatas = data
        notifyDataSetChanged()
    }

    fun setmOnItemClickListener(mOnItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        val view = minflater.inflate(R.layout.mesh_nodes_list_item, viewGroup, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, i: Int) {
        // An empty alias falls back to the node's mac, so a node with alias "" shows its address
        // instead.
        myViewHolder.alias.text =if (mDatas!![i]?.alias!!.isEmpty()) mDatas!![i]?.mac else mDatas!![i]?.alias
        myViewHolder.isPrimary.visibility = if (mDatas!![i].layer.equals("0")) View.VISIBLE else View.GONE
        // Layer "0" rows show neither the signal icon nor the offline label. Other rows show the
        // signal icon when online is "1", and the offline label for any other value.
        if (mDatas!![i].layer.equals("0")){
            myViewHolder.rssiIcon.visibility = View.GONE
            myViewHolder.isOffline.visibility = View.GONE
        } else{
            if (mDatas!![i].online.equals("1")){
                myViewHolder.rssiIcon.visibility = View.VISIBLE
                myViewHolder.isOffline.visibility = View.GONE
            }else{
                myViewHolder.rssiIcon.visibility = View.GONE
                myViewHolder.isOffline.visibility = View.VISIBLE

            }
        }
        // Missing RSSI is treated as 100 (weakest signal)
        val rssiNum = if (mDatas==null || mDatas?.get(i) == null|| mDatas?.get(i)?.rssi == null)  100 else mDatas?.get(i)?.rssi!!.toInt()
        // Lower numbers give the stronger icon: rssi 60 falls in 56..66 and shows icon_wifi_md,
        // while 88 through 100 all show gray. A value outside 0..100 matches no branch, so the row
        // keeps whichever image its view last held.
        when {
            rssiNum in 0..55 -> {
                myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_lg)
            }
            rssiNum in 56..66 -> {
                myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_md)
            }
            rssiNum in 67..77 -> {
                myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_sm)
            }
            rssiNum in 78..87 -> {
                myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_very_sm)
            }
            rssiNum in 88..99 -> {
                myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_gray)
            }
            rssiNum==100 -> {
                myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_gray)
            }
        }
        setItemEventClick(myViewHolder)
    }

    override fun getItemCount(): Int {
        return mDatas?.size ?: 0
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var alias: TextView
        var isPrimary: TextView
        var rssiIcon: ImageView
        var isOffline: TextView

        init {
            alias = itemView.findViewById(R.id.alias)
            isPrimary = itemView.findViewById(R.id.is_primary)
            rssiIcon = itemView.findViewById(R.id.rssi_icon)
            isOffline = itemView .findViewById(R.id.is_offline)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, postion: Int)
        fun onItemLongClick(view: View?, postion: Int)
    }

    /**
     * Listeners are attached only if one is registered when the row is bound. The position is read
     * at click time, so it follows later moves of the row.
     */
    protected fun setItemEventClick(myViewHolder: MyViewHolder) {
        if (mOnItemClickListener != null) {
            myViewHolder.itemView.setOnClickListener { view ->
                mOnItemClickListener!!.onItemClick(view, myViewHolder.layoutPosition)
            }
            myViewHolder.itemView.setOnLongClickListener { view ->
                mOnItemClickListener!!.onItemLongClick(view, myViewHolder.layoutPosition)
                // Returning false leaves the long press unconsumed, so the row's ordinary click
                // may still fire when the press ends.
                false
            }
        }
    }
}
