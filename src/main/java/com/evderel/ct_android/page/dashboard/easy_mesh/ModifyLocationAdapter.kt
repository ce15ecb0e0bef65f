package com.evderel.ct_android.page.dashboard.easy_mesh

import android.content.Context

import com.evderel.ct_android.bean.CheckMeshResult

/**
 * The location list of the screen that changes a node's location (ModifyLocationActivity): the same rows as
 * MeshNodesAdapter.
 */
class ModifyLocationAdapter(mContext: Context, mDatas: List<CheckMeshResult>?) : MeshNodesAdapter(mContext, mDatas) {
    interface OnItemClickListener : MeshNodesAdapter.OnItemClickListener
}
