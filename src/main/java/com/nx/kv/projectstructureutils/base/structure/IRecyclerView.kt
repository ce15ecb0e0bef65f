/*
 * Declares a single callback for ending a list's refresh indicator.
 */
package com.nx.kv.projectstructureutils.base.structure

interface IRecyclerView {
    /**
     * 关闭刷新
     */
    fun hideProgress()

}
