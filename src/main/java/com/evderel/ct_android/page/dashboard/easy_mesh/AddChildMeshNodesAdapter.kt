package com.evderel.ct_android.page.dashboard.easy_mesh

import android.content.Context
import android.view.View

import com.evderel.ct_android.bean.CheckMeshResult

/**
 * The location list of the screen that names a newly added node (AddChildMeshNodesActivity): the same
 * rows as MeshNodesAdapter. Its listener takes a non-null view, so it is handed on through
 * MeshNodesAdapter's.
 */
class AddChildMeshNodesAdapter(mContext: Context, mDatas: List<CheckMeshResult>?) : MeshNodesAdapter(mContext, mDatas) {

    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int)
        fun onItemLongClick(view: View, postion: Int)
    }

    fun setmOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        setmOnItemClickListener(object : MeshNodesAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, postion: Int) = mOnItemClickListener.onItemClick(view!!, postion)
            override fun onItemLongClick(view: View?, postion: Int) = mOnItemClickListener.onItemLongClick(view!!, postion)
        })
    }
}
