/*
 * A fragment that only inflates fragment_empty_layout; its setup, observer and lazy-resume hooks
 * add nothing beyond what BaseFragment does.
 */
package com.evderel.ct_android.page.dashboard

import android.os.Bundle

import com.evderel.ct_android.R
import com.evderel.ct_android.base.BaseFragment

class EmptyFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_empty_layout
    }

    override fun init(savedInstanceState: Bundle?) {

    }

    override fun dataObserver() {

    }

    override fun onResumeLazy() {
        super.onResumeLazy()
    }
}
