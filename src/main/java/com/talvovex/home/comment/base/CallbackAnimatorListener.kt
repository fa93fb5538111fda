/*
 * Wraps a plain callback as an animator listener that runs it from onAnimationEnd, which also
 * fires after cancel().
 */
package com.talvovex.home.comment.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class CallbackAnimatorListener(  val callback: () -> Unit ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            callback()
        }
    }
