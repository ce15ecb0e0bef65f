package com.nx.kv.projectstructureutils.base.structure

import android.os.Bundle

/**
 * 页面View接口基类
 */
interface IView {
    /**
     * 布局资源文件
     */
    val layoutId: Int

    /**
     * 初始化
     */
    fun initData(savedInstanceState: Bundle?)

    /**
     * 数据变化监听
     */
    fun dataObserver()

    /**
     * 事件绑定
     */
    fun bindEvent()

    /**显示对话框  @param title    标题   */
    fun showDialog(title: String = "加载中...")

    /**隐藏对话框  */
    fun hideDialog()


    /**
     * 关闭刷新
     */
    fun hideProgress()

    /**
     * 设置提示的view
     */
    fun setRetryView()

    /**
     * 关闭提示的view
     */
    fun hideRetryView()
}
