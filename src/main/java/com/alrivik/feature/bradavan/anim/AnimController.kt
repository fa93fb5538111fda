package com.alrivik.feature.bradavan.anim

import android.animation.Animator

/**
 * A running entry animation of the picture viewer; listeners learn when it starts and ends.
 */
interface AnimController {
    fun addListener(listener: Animator.AnimatorListener)

    fun removeListener(listener: Animator.AnimatorListener)
}
