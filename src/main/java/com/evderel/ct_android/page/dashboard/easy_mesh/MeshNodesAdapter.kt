package com.evderel.ct_android.page.dashboard.easy_mesh

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evderel.ct_android.R
import com.evderel.ct_android.bean.CheckMeshResult

/**
 * The location list of the screen that picks the primary node's location (MeshNodesActivity), and the base of
 * ModifyLocationAdapter and AddChildMeshNodesAdapter:
 * one row per location with its name, the custom name (subName) when one is set, and a checked or
 * unchecked box. A null list shows no rows.
 */
open class MeshNodesAdapter(private val mContext: Context, var mDatas: List<CheckMeshResult>?) :
    RecyclerView.Adapter<MeshNodesAdapter.MyViewHolder>() {
    private val minflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * Replaces the list and redraws every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setDatas(data: List<CheckMeshResult>?) {
        mDatas = data
        notifyDataSetChanged()
    }

    fun setmOnItemClickListener(mOnItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, postion: Int)
        fun onItemLongClick(view: View?, postion: Int)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.location_name)
        var subName: TextView = itemView.findViewById(R.id.sub_name)
        var checkImg: ImageView = itemView.findViewById(R.id.check_img)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(minflater.inflate(R.layout.mesh_location_item, viewGroup, false))

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        val item = mDatas!![position]
        myViewHolder.name.text = item.name
        myViewHolder.subName.text = item.subName
        myViewHolder.subName.visibility = if (item.subName.isEmpty()) View.GONE else View.VISIBLE
        myViewHolder.checkImg.setImageResource(
            if (item.isCheck) R.mipmap.icon_checkbox_checked else R.mipmap.icon_checkbox_uncheck
        )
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
