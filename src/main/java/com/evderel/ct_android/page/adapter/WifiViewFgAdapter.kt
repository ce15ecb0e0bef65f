/*
 * Lists devices reported as connected in a RecyclerView, one row per ConnectDevicesResult. Each
 * row shows a display name, a marker on the row whose IP matches this phone's Wi-Fi address, and a
 * signal-strength icon. Callers pass a new device list plus optional single and list signal
 * readings through setData, which replaces the adapter state and redraws every row.
 * onBindViewHolder reads that shared state for each row, and setItemEventClick forwards taps and
 * long presses to the listener with the row's current position.
 */
package com.evderel.ct_android.page.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evderel.ct_android.R
import com.evderel.ct_android.bean.ConnectDevicesResult
import com.evderel.ct_android.bean.RssiItem
import com.evderel.ct_android.bean.RssiListItem
import com.blankj.utilcode.util.NetworkUtils
import com.nx.kv.projectstructureutils.base.net.cache.SharedPref

/**
 * Starts with an empty list, so getItemCount is zero until setData supplies devices.
 */
open class WifiViewFgAdapter(private val mContext: Context, private var mDatas: List<ConnectDevicesResult> = ArrayList()) :
    RecyclerView.Adapter<WifiViewFgAdapter.MyViewHolder>() {
    private val minflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Single signal reading matched against one MAC; when null, binding skips that lookup.
     */
    private var rssiItem:RssiItem? = null
    /**
     * Signal readings for many devices, searched by MAC for each row; applied after rssiItem, so
     * it takes precedence when both are set.
     */
    private var rssiListItem:RssiListItem? = null

    /**
     * Replaces the list reference and both readings together, then redraws every row because no
     * per-item change information is kept.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(mDatas: List<ConnectDevicesResult>,rssiItem: RssiItem?,rssiListItem: RssiListItem?) {
        this.mDatas = mDatas
        this.rssiItem = rssiItem
        this.rssiListItem = rssiListItem
        notifyDataSetChanged()
    }

    /**
     * Returns null instead of throwing when the list is empty or the position is at or past its
     * end, e.g. position 3 on a 3-item list gives null.
     */
    fun getDataItem(position: Int): ConnectDevicesResult? {
        var itemData: ConnectDevicesResult? = null
        if (mDatas.size > 0 && mDatas.size > position) {
            itemData = mDatas[position]
        }
        return itemData
    }

    /**
     * Handlers are attached during binding, so set this before rows bind; rows already on screen
     * keep their earlier handlers until rebound.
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
        var thisDevice: TextView = itemView.findViewById(R.id.this_device)
        var rssiIcon:ImageView = itemView.findViewById(com.evderel.ncq_android.R.id.rssi_icon)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = minflater.inflate(R.layout.wifi_view_fg_item, viewGroup, false)
        return MyViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        // Name priority is a nickname saved under the device MAC, then the reported name, then the
        // MAC in upper case, e.g. no nickname and an empty name with mac "aa:bb" shows "AA:BB".
        val mSharedPref: SharedPref =  SharedPref.getInstance(mContext)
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

        // Marks the row for this phone by comparing the device IP with the phone's current Wi-Fi
        // IP address.
        if (mDatas[position].ip == NetworkUtils.getIpAddressByWifi())
            myViewHolder.thisDevice.visibility = View.VISIBLE
        else
            myViewHolder.thisDevice.visibility = View.GONE

        /** Rssi: a missing signal strength is treated as 100 (gray icon) */
        if (rssiItem != null) {
            // Only the row whose MAC equals the single reading's MACAddress gets its icon set
            // here; other rows are left untouched by this block.
            if (mDatas[position].mac == rssiItem?.result?.MACAddress) {
                // Strength maps to icon bands: 0–55 large, 56–66 medium, 67–77 small, 78–87 very
                // small, 88–100 gray; a missing value becomes 100, so 60 gives the medium icon and
                // null gives gray.
                val rssiInt = rssiItem?.result?.signalStrength?.toInt() ?: 100
                when (rssiInt) {
                    0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,
                        20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,
                        35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,
                        50,51,52,53,54,55 -> myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_lg)
                    56,57,58,59,60,61,62,63,64,65,66 -> myViewHolder.rssiIcon.setImageResource(
                        R.mipmap.icon_wifi_md)
                    in 67..77 -> myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_sm)
                    in 78..87 -> myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_very_sm)
                    in 88..99 -> myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_gray)
                    100 -> myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_gray)
                    else -> null
                }
            }
        }

        // Runs after the single-reading block, so when both readings exist this one decides the
        // icon for each row it matches.
        if (rssiListItem != null) {
            // Takes the first entry with this row's MAC; a device absent from the list falls back
            // to 100 and shows gray, e.g. an empty data list grays every row.
            val rssiListResult = rssiListItem?.result?.data?.firstOrNull {
                it.MACAddress == mDatas[position].mac
            }
            val rssiListInt = rssiListResult?.signalStrength?.toInt() ?: 100
            when (rssiListInt) {
                0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,
                20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,
                35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,
                50,51,52,53,54,55 -> myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_lg)
                56,57,58,59,60,61,62,63,64,65,66 -> myViewHolder.rssiIcon.setImageResource(
                    R.mipmap.icon_wifi_md)
                in 67..77 -> myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_sm)
                in 78..87 -> myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_very_sm)
                in 88..99 -> myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_gray)
                100 -> myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_gray)
                else -> null
            }
        }

        setItemEventClick(myViewHolder)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    /**
     * Does nothing when no listener is set, so rows bound without one have no tap handling.
     */
    private fun setItemEventClick(myViewHolder: MyViewHolder) {
        if (mOnItemClickListener != null) {
            myViewHolder.itemView.setOnClickListener {
                // Position is read at tap time from layoutPosition, not captured at bind, so a row
                // that moved since binding reports where it is now.
                val layoutPosition = myViewHolder.layoutPosition
                mOnItemClickListener!!.onItemClick(it, layoutPosition)
            }
            myViewHolder.itemView.setOnLongClickListener {
                val layoutPosition = myViewHolder.layoutPosition
                mOnItemClickListener!!.onItemLongClick(it, layoutPosition)
                // Returning false leaves the long press unconsumed, so the framework may still
                // deliver a normal click when the finger lifts.
                false
            }
        }
    }
}
