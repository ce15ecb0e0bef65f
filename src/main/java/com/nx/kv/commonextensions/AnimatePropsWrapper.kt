/*
 * Runs a block once an animator finishes, or immediately when there is no animator. The block also
 * runs after a cancel, because Animator calls onAnimationEnd after onAnimationCancel.
 */
package com.nx.kv.commonextensions

import android.animation.Animator

class AnimatePropsWrapper(private val animator: Animator?) {

    fun onEnd(block: () -> Unit) {
        if (this.animator == null) {
            block.invoke()
        } else {
            this.animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    block.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
        }
    }
}
