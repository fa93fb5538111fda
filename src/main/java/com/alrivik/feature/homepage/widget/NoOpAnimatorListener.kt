/*
 * An animator listener whose start and end callbacks do nothing; the guide popup attaches it to
 * its fade-in.
 */
package com.alrivik.feature.homepage.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class NoOpAnimatorListener : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {}
}
