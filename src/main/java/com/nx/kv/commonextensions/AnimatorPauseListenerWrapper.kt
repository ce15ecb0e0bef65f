/*
 * Holder for optional pause and resume callbacks; each setter replaces the stored block.
 */
package com.nx.kv.commonextensions

class AnimatorPauseListenerWrapper {
    internal var onPause: (() -> Unit)? = null
    internal var onResume: (() -> Unit)? = null

    fun onPause(block: () -> Unit) {
        onPause = block
    }

    fun onResume(block: () -> Unit) {
        onResume = block
    }
}
