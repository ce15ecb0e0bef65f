/*
 * Holder for optional start, end, cancel and repeat callbacks. Each setter stores its block and
 * replaces any earlier one; slots that are never set stay null.
 */
package com.nx.kv.commonextensions

class AnimatorListenerWrapper {
    internal var onStart: (() -> Unit)? = null
    internal var onEnd: (() -> Unit)? = null
    internal var onCancel: (() -> Unit)? = null
    internal var onRepeat: (() -> Unit)? = null

    fun onStart(block: () -> Unit) {
        onStart = block
    }

    fun onEnd(block: () -> Unit) {
        onEnd = block
    }

    fun onCancel(block: () -> Unit) {
        onCancel = block
    }

    fun onRepeat(block: () -> Unit) {
        onRepeat = block
    }


}
