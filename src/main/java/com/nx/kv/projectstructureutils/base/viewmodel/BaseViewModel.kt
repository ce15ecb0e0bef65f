/*
 * Base view model holding an optional view reference and a lazily created disposable container,
 * which is disposed when the view model is cleared.
 */
package com.nx.kv.projectstructureutils.base.viewmodel

import androidx.lifecycle.ViewModel

import com.nx.kv.projectstructureutils.base.structure.IActivityView

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * @desc: ViewModel 基类
 */
abstract class BaseViewModel : ViewModel() {

    var v: IActivityView? = null

    fun setView(view: IActivityView) {
        this.v = view
    }

    private var _disposables: CompositeDisposable? = null

    val disposables: CompositeDisposable
        get() {
            if (_disposables == null) {
                _disposables = CompositeDisposable()
            }
            return _disposables!!
        }

    override fun onCleared() {
        _disposables?.dispose()
    }

    /**
     * Registers the receiver with disposables and returns it, so the call can end a subscription
     * chain.
     */
    fun Disposable.addDispose(): Disposable {
        disposables.add(this)
        return this
    }
}
