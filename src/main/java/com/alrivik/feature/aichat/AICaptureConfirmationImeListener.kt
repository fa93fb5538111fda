/*
 * Lifts the confirmation view's suggestion container above the soft keyboard during its inset
 * animation. The input bar is flagged as animating from preparation until the animation ends or
 * visibility is reported directly; both of those paths pass the final state to the view.
 */
package com.alrivik.feature.aichat

import androidx.core.view.WindowInsetsAnimationCompat
import app.ui.insets.ImeAnimationAdapter

class AICaptureConfirmationImeListener internal constructor(
    private val view: AICaptureConfirmationView
) : ImeAnimationAdapter() {
    
    override fun onPrepare() {
        view.inputBar.setImeAnimating(true)
    }
    
    override fun onInsetsProgress(
        visible: Boolean,
        height: Int,
        startHeight: Int,
        fraction: Float,
        animation: WindowInsetsAnimationCompat
    ) {
        // The lift never drops below keyboardOffset: with offset 120, a height of 300 moves the
        // container up 300 px, and a height of 80 keeps it up 120 px.
        view.sugContainer.translationY = if (height > view.keyboardOffset) {
            -(height.toFloat())
        } else {
            -(view.keyboardOffset.toFloat())
        }
    }
    
    override fun onInsetsStart(
        visible: Boolean,
        height: Int,
        animation: WindowInsetsAnimationCompat
    ) {
    }
    
    override fun onInsetsEnd(visible: Boolean, height: Int) {
        view.inputBar.setImeAnimating(false)
        view.onImeStateChange(visible, height)
    }
    
    override fun onInsetsVisibility(visible: Boolean, height: Int) {
        view.inputBar.setImeAnimating(false)
        view.onImeStateChange(visible, height)
    }
}
