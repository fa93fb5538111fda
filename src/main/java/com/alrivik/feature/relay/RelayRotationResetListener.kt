/*
 * Resets the relay window's refresh icon rotation to zero when its animation ends, so the next
 * spin starts from an upright icon.
 */
package com.alrivik.feature.relay

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class RelayRotationResetListener internal constructor(private val window: RelayWindow) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // 动画结束后旋转角度归零
        window.refreshImageView.rotation = 0f
    }
}
