package com.alrivik.feature.webwindow.view

import android.view.animation.Animation

/**
 * Runs the given action once the tip's hide animation ends.
 */
class AttachmentComponent(private val action: Runnable?) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        action?.run()
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
