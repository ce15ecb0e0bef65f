/*
 * Binds a list of connected devices to RecyclerView rows, each showing a display name, a marker
 * for the phone's own Wi-Fi IP and a signal icon. setData swaps in the device list and two
 * optional signal results, then redraws every row. onBindViewHolder picks the name from SharedPref
 * keyed by MAC, then the reported name, then the uppercased MAC, and maps signal strength into
 * five icon bands. The single-device result is applied before the list result, so when both are
 * set the list result decides the icon. Click and long-click forwarding is attached during
 * binding, and only if a listener was set before that row was bound.
 */
package com.evderel.ct_android.page.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evderel.ct_android.R
import com.evderel.ct_android.bean.ConnectDevicesResult
import com.evderel.ct_android.bean.RssiItem
import com.evderel.ct_android.bean.RssiListItem
import com.evderel.ct_android.bean.RssiResult
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.nx.kv.projectstructureutils.base.net.cache.SharedPref
import java.util.Locale

class WifiViewTgAdapter(
    private var mContext: Context,
    private var mDatas: MutableList<ConnectDevicesResult> = mutableListOf()
) : RecyclerView.Adapter<WifiViewTgAdapter.MyViewHolder>() {

    private val minflater: android.view.LayoutInflater = android.view.LayoutInflater.from(mContext)

    /**
     * Latest single-device signal result; it is shared by all rows and only changes the icon of
     * the row whose MAC matches.
     */
    private var rssiItem: RssiItem? = null
    /**
     * Latest signal list result; when set, every row's icon is recomputed from it.
     */
    private var rssiListItem: RssiListItem? = null

    /**
     * Keeps the caller's list instance rather than a copy, so later changes to that list show up
     * only after another notify call.
     */
    fun setData(
        mDatas: MutableList<ConnectDevicesResult>,
        rssiItem: RssiItem?,
        rssiListItem: RssiListItem?
    ) {
        LogUtils.i("setData")
        this.mDatas = mDatas
        this.rssiItem = rssiItem
        this.rssiListItem = rssiListItem
        notifyDataSetChanged()
    }

    /**
     * Returns null when the list is empty or the position is at or past its end.
     */
    fun getDataItem(position: Int): ConnectDevicesResult? {
        if (mDatas.size > 0 && mDatas.size > position) {
            return mDatas[position]
        }
        return null
    }

    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int)
        fun onItemLongClick(view: View, postion: Int)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val view = minflater.inflate(R.layout.wifi_view_tg_item, viewGroup, false)
        return MyViewHolder(view)
    }

    /**
     * Reads SharedPref on every bind, so a name saved for a MAC shows up the next time that row is
     * bound.
     */
    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        val instance = SharedPref.getInstance(mContext)
        // 设置显示的数据
        if (instance.getString(mDatas[position].mac, "") == "") {
            if (mDatas[position].name.isEmpty()) {
                myViewHolder.deviceName.text = mDatas[position].mac.uppercase(Locale.ROOT)
            } else {
                myViewHolder.deviceName.text = mDatas[position].name
            }
        } else {
            myViewHolder.deviceName.text = instance.getString(mDatas[position].mac, "")
        }

        // Marks the row whose IP equals this phone's current Wi-Fi address.
        if (mDatas[position].ip == NetworkUtils.getIpAddressByWifi()) {
            myViewHolder.thisDevice.visibility = View.VISIBLE
        } else {
            myViewHolder.thisDevice.visibility = View.GONE
        }
        LogUtils.i("${GsonUtils.toJson(rssiItem)}rssiItem")
        val rssiResponseItem = rssiItem
        if (rssiResponseItem != null) {
            // MACs are compared exactly, including case, so the same address in different case
            // does not match.
            if (mDatas[position].mac == rssiResponseItem.result?.MACAddress) {
                LogUtils.i("${mDatas[position].mac}mDatas[i].mac")
                LogUtils.i("${rssiResponseItem.result?.MACAddress}rssiItem?.Result?.MACAddress")
                // A missing strength falls back to 100. Bands are 0–55 large, 56–66 medium, 67–77
                // small, 78–87 very small and 88–100 gray; for example 70 gives icon_wifi_sm.
                // Values below 0 or above 100 leave the icon unchanged.
                if (rssiResponseItem.result?.signalStrength?.toInt() ?: 100 >= 0 && rssiResponseItem.result?.signalStrength?.toInt() ?: 100 < 56) {
                    myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_lg)
                } else if (rssiResponseItem.result?.signalStrength?.toInt() ?: 100 >= 56 && rssiResponseItem.result?.signalStrength?.toInt() ?: 100 < 67) {
                    myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_md)
                } else if (rssiResponseItem.result?.signalStrength?.toInt() ?: 100 >= 67 && rssiResponseItem.result?.signalStrength?.toInt() ?: 100 < 78) {
                    myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_sm)
                } else if (rssiResponseItem.result?.signalStrength?.toInt() ?: 100 >= 78 && rssiResponseItem.result?.signalStrength?.toInt() ?: 100 < 88) {
                    myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_very_sm)
                } else if (rssiResponseItem.result?.signalStrength?.toInt() ?: 100 >= 88 && rssiResponseItem.result?.signalStrength?.toInt() ?: 100 < 100) {
                    myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_gray)
                } else if (rssiResponseItem.result?.signalStrength?.toInt() ?: 100 == 100) {
                    myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_gray)
                }
            }
        }
        val rssiListResponseItem = rssiListItem
        if (rssiListResponseItem != null) {
            // The first entry with this row's MAC is used; if the list is null or has no match,
            // rssiListResult stays null and the strength falls back to 100, giving the gray icon.
            val list = rssiListResponseItem.result?.data
            var rssiListResult : RssiResult? = null
            if(list != null){
                rssiListResult = list.firstOrNull { it.MACAddress == mDatas[position].mac}
            }

            // Same bands as the single-device case above, so any change to the thresholds has to
            // be made in both places.
            if (rssiListResult?.signalStrength?.toInt() ?: 100 >= 0 && rssiListResult?.signalStrength?.toInt() ?: 100 < 56) {
                myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_lg)
            } else if (rssiListResult?.signalStrength?.toInt() ?: 100 >= 56 && rssiListResult?.signalStrength?.toInt() ?: 100 < 67) {
                myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_md)
            } else if (rssiListResult?.signalStrength?.toInt() ?: 100 >= 67 && rssiListResult?.signalStrength?.toInt() ?: 100 < 78) {
                myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_sm)
            } else if (rssiListResult?.signalStrength?.toInt() ?: 100 >= 78 && rssiListResult?.signalStrength?.toInt() ?: 100 < 88) {
                myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_very_sm)
            } else if (rssiListResult?.signalStrength?.toInt() ?: 100 >= 88 && rssiListResult?.signalStrength?.toInt() ?: 100 < 100) {
                myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_gray)
            } else if (rssiListResult?.signalStrength?.toInt() ?: 100 == 100) {
                myViewHolder.rssiIcon.setImageResource(R.mipmap.icon_wifi_gray)
            }
        }

        //设置各个点击的监听
        setItemEventClick(myViewHolder)
    }

    /**
     * The count is read from the current list, which setData may have replaced.
     */
    override fun getItemCount(): Int {
        return mDatas.size
    }


    /**
     * Reads layoutPosition when the click happens rather than the bind-time position, so the index
     * reflects the row's current place in the layout.
     */
    fun setItemEventClick(myViewHolder: MyViewHolder) {
        if (mOnItemClickListener != null) {
            // 设置ItemView的点击监听
            myViewHolder.itemView.setOnClickListener {
                val pos = myViewHolder.layoutPosition
                mOnItemClickListener!!.onItemClick(it, pos)
            }
            // 设置ItemView的长按监听
            myViewHolder.itemView.setOnLongClickListener {
                val pos = myViewHolder.layoutPosition
                mOnItemClickListener!!.onItemLongClick(it, pos)
                // Returning false leaves the long press unconsumed.
                false
            }
        }
    }


    /**
     * Looks up the three child views once per holder, and binding reuses them for every row.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * findViewById里面的id修改需要进行操作
         */
        var deviceName: TextView
        var thisDevice: TextView
        var rssiIcon: ImageView

        init {
            deviceName = itemView.findViewById(com.evderel.ncq_android.R.id.device_name)
            thisDevice = itemView.findViewById(R.id.this_device)
            rssiIcon = itemView.findViewById(com.evderel.ncq_android.R.id.rssi_icon)
        }


    }

}
