/*
 * Keeps the capture confirm view's bottom container above the keyboard while inset animations run,
 * and flags the text input bar as animating until the animation ends or visibility is reported.
 * Each progress tick lifts the container and then recomputes the function list margin.
 */
package com.alrivik.feature.aichat

import androidx.core.view.WindowInsetsAnimationCompat
import app.ui.insets.ImeAnimationAdapter

class QwenAICaptureConfirmImeListener internal constructor(
    private val view: QwenAICaptureConfirmView
) : ImeAnimationAdapter() {

    override fun onPrepare() {
        view.textInputBar.setImeAnimating(true)
    }
    
    override fun onInsetsProgress(
        visible: Boolean,
        height: Int,
        startHeight: Int,
        fraction: Float,
        animation: WindowInsetsAnimationCompat
    ) {
        // The lift never drops below imeBottomOffset: with offset 100, a height of 40 keeps the
        // container up 100 px.
        view.bottomContainer.translationY = if (height > view.imeBottomOffset) {
            -(height.toFloat())
        } else {
            -(view.imeBottomOffset.toFloat())
        }
        view.updateFunctionListMargin()
    }
    
    override fun onInsetsStart(
        visible: Boolean,
        height: Int,
        animation: WindowInsetsAnimationCompat
    ) {
    }
    
    override fun onInsetsEnd(visible: Boolean, height: Int) {
        view.textInputBar.setImeAnimating(false)
        view.onImeStateChange(visible, height)
        // Focus is dropped only when an animation ends hidden; a direct visibility report never
        // clears it.
        if (!visible) {
            view.textInputBar.clearFocus()
        }
    }
    
    override fun onInsetsVisibility(visible: Boolean, height: Int) {
        view.textInputBar.setImeAnimating(false)
        view.onImeStateChange(visible, height)
    }
}
