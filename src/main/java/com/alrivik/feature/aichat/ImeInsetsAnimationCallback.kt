/*
 * Keeps the capture confirmation view's bottom layout above the keyboard during IME animations and
 * marks the input bar as animating in between. When an animation ends or visibility changes, the
 * flag is cleared, the state is reported, and focus is dropped after hiding.
 */
package com.alrivik.feature.aichat

import androidx.core.view.WindowInsetsAnimationCompat
import app.ui.insets.ImeAnimationAdapter

class ImeInsetsAnimationCallback(private val view: AICaptureConfirmationExpView) : ImeAnimationAdapter() {

    override fun onPrepare() {
        view.inputBar.setImeAnimating(true)
    }

    override fun onInsetsStart(
        toVisible: Boolean,
        visibleInsetsBottom: Int,
        animation: WindowInsetsAnimationCompat,
    ) {
    }

    override fun onInsetsProgress(
        toVisible: Boolean,
        currentVisibleInsetsBottom: Int,
        visibleInsetsBottom: Int,
        offset: Float,
        animation: WindowInsetsAnimationCompat,
    ) {
        // Lifts by the larger of the inset and bottomOffset. Inset 300 with offset 120 gives -300,
        // and inset 50 gives -120.
        if (currentVisibleInsetsBottom > view.bottomOffset) {
            view.bottomLayout.translationY = -currentVisibleInsetsBottom.toFloat()
        } else {
            view.bottomLayout.translationY = -view.bottomOffset.toFloat()
        }
    }

    override fun onInsetsEnd(
        visible: Boolean,
        bottomInset: Int,
    ) {
        view.inputBar.setImeAnimating(false)
        view.onImeStateChange(visible, bottomInset)
        if (!visible) {
            view.inputBar.clearFocus()
        }
    }

    override fun onInsetsVisibility(visible: Boolean, bottomInset: Int) {
        view.inputBar.setImeAnimating(false)
        view.onImeStateChange(visible, bottomInset)
    }
}
