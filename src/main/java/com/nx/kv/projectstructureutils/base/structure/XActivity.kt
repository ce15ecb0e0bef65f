/*
 * Base activity that, on creation, stores itself as context, inflates the layout id when it is
 * positive, then runs init followed by dataObserver, and builds permission helpers on demand.
 */
package com.nx.kv.projectstructureutils.base.structure

import android.app.Activity
import android.os.Bundle

import com.nx.kv.projectstructureutils.base.XDroidConf
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

abstract class XActivity : RxAppCompatActivity(), IActivityView {

    /**
     * The JVM getter is renamed so it does not clash with the explicit getContext() below.
     */
    @get:JvmName("context")
    protected lateinit var context: Activity
    protected fun getContext(): Activity = context
    /** 获取权限检测类  */
    private var _rxPermissions: RxPermissions? = null
    protected val rxPermissions: RxPermissions
        @JvmName("rxPermissions")
        get() {
            // a new instance is created on every access
            _rxPermissions = RxPermissions(this)
            _rxPermissions!!.setLogging(XDroidConf.DEV)
            return _rxPermissions as RxPermissions
        }
    protected fun getRxPermissions(): RxPermissions = rxPermissions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        // A layout id of zero or less skips inflation, leaving the subclass to set its own view.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId())
        }
        init(savedInstanceState)
        dataObserver()
    }
}
