/*
 * Shows devices reported as connected in a RecyclerView with only a display name per row, using
 * the same naming rule and click wiring as WifiViewFgAdapter but no signal icons. setData swaps in
 * a new list and redraws everything. onBindViewHolder resolves each row's name, then attaches tap
 * handlers that report the row's current layout position to the listener.
 */
package com.evderel.ct_android.page.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evderel.ct_android.R
import com.evderel.ct_android.bean.ConnectDevicesResult
import com.nx.kv.projectstructureutils.base.net.cache.SharedPref

/**
 * Starts with an empty list, so nothing is shown until setData supplies devices.
 */
class WifiViewPortAdapter(private val mContext: Context, private var mDatas: List<ConnectDevicesResult> = ArrayList()) :
    RecyclerView.Adapter<WifiViewPortAdapter.MyViewHolder>() {
    private val minflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mOnItemClickListener: OnItemClickListener? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setData(mDatas: List<ConnectDevicesResult>) {
        this.mDatas = mDatas
        notifyDataSetChanged()
    }

    /**
     * Returns null for an empty list or a position at or beyond the size, so callers check for
     * null rather than catch an index error.
     */
    fun getDataItem(position: Int): ConnectDevicesResult? {
        var itemData: ConnectDevicesResult? = null
        if (mDatas.size > 0 && mDatas.size > position) {
            itemData = mDatas[position]
        }
        return itemData
    }

    /**
     * Set this before rows bind; handlers are only attached when a listener is present at bind
     * time.
     */
    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int)
        fun onItemLongClick(view: View, postion: Int)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var deviceName: TextView = itemView.findViewById(com.evderel.ncq_android.R.id.device_name)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = minflater.inflate(R.layout.wifi_view_port_item, viewGroup, false)
        return MyViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        val mSharedPref: SharedPref =  SharedPref.getInstance(mContext)
        // A nickname stored under the MAC wins; otherwise the reported name is shown, or the
        // upper-cased MAC when that name is empty.
        val nickName = mSharedPref.getString(mDatas[position].mac, "")
        if (nickName.equals("")) {
            if (mDatas[position].name.isEmpty()) {
                myViewHolder.deviceName.text = mDatas[position].mac.uppercase()
            } else {
                myViewHolder.deviceName.text = mDatas[position].name
            }
        } else {
            myViewHolder.deviceName.text = mSharedPref.getString(mDatas[position].mac, "")
        }
        setItemEventClick(myViewHolder)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    protected fun setItemEventClick(myViewHolder: MyViewHolder) {
        if (mOnItemClickListener != null) {
            myViewHolder.itemView.setOnClickListener {
                // Read at tap time, so the position reflects moves since the row was bound.
                val layoutPosition = myViewHolder.layoutPosition
                mOnItemClickListener!!.onItemClick(it, layoutPosition)
            }
            myViewHolder.itemView.setOnLongClickListener {
                val layoutPosition = myViewHolder.layoutPosition
                mOnItemClickListener!!.onItemLongClick(it, layoutPosition)
                // False leaves the long press unconsumed, so a normal click may also follow on
                // release.
                false
            }
        }
    }
}
