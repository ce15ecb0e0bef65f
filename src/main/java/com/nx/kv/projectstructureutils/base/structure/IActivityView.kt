/*
 * Declares the contract an activity fulfils: supplying a layout id, initialising from saved state,
 * registering data observers, and showing loading and network-error feedback.
 */
package com.nx.kv.projectstructureutils.base.structure

import android.os.Bundle

import com.nx.kv.projectstructureutils.base.net.NetError

interface IActivityView {

    /**
     * 布局资源文件
     */
    fun getLayoutId(): Int

    /**
     * 初始化
     */
    fun init(savedInstanceState: Bundle?)

    /**
     * 数据变化监听
     */
    fun dataObserver()

    /**显示加载框  */
    fun  showLoading()

    /**隐藏加载框 */
    fun hideLoading()

    /**显示错误对话框  @param error    错误   */
    fun showErrorDialog(error: NetError?)
}
