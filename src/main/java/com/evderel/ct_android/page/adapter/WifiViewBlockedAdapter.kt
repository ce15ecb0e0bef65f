package com.evderel.ct_android.page.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evderel.ct_android.R
import com.evderel.ct_android.bean.BlockedData
import com.nx.kv.projectstructureutils.base.net.cache.SharedPref

/**
 * The blocked devices, one row each, named as in the other device lists: the nickname saved under
 * the MAC, else the reported name, else the MAC in upper case. A null list shows no rows.
 */
class WifiViewBlockedAdapter(private val mContext: Context?, private var mDatas: List<BlockedData?>?) :
    RecyclerView.Adapter<WifiViewBlockedAdapter.MyViewHolder>() {
    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * Replaces the list and redraws every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(mDatas: List<BlockedData?>?) {
        this.mDatas = mDatas
        notifyDataSetChanged()
    }

    /**
     * Returns null when the position is outside the list.
     */
    fun getDataItem(position: Int): BlockedData? = mDatas?.getOrNull(position)

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int)
        fun onItemLongClick(view: View, postion: Int)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var deviceName: TextView = itemView.findViewById(R.id.device_name)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(mContext ?: viewGroup.context)
            .inflate(R.layout.wifi_view_port_item, viewGroup, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        val data = mDatas?.get(position)
        val nickName = SharedPref.getInstance(myViewHolder.itemView.context).getString(data?.mac, "")
        myViewHolder.deviceName.text = when {
            !nickName.isNullOrEmpty() -> nickName
            data?.name.isNullOrEmpty() -> data?.mac?.uppercase()
            else -> data?.name
        }
        setItemEventClick(myViewHolder)
    }

    override fun getItemCount(): Int = mDatas?.size ?: 0

    /**
     * Listeners are attached only if one was set before this bind; the position is read at click
     * time.
     */
    private fun setItemEventClick(myViewHolder: MyViewHolder) {
        if (mOnItemClickListener != null) {
            myViewHolder.itemView.setOnClickListener {
                mOnItemClickListener!!.onItemClick(it, myViewHolder.layoutPosition)
            }
            myViewHolder.itemView.setOnLongClickListener {
                mOnItemClickListener!!.onItemLongClick(it, myViewHolder.layoutPosition)
                false
            }
        }
    }
}
