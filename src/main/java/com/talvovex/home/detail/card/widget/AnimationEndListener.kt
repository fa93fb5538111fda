/*
 * An AnimatorListenerAdapter whose end callback only delegates to the superclass, adding no
 * behavior of its own.
 */
package com.talvovex.home.detail.card.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimationEndListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
    }
}
