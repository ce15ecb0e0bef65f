package com.nx.kv.projectstructureutils.base.structure

/**
 * showDialog falls back to the default loading title when callers pass none.
 */
interface IFView {
    /**
     * 布局资源文件
     */
    val layoutId: Int

    /**
     * 初始化
     */
    fun initData()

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
}
