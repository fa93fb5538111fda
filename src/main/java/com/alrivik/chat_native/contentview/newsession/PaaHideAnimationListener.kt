/*
 * Finishes hiding the three suggestion views after their hide animation ends, then logs the first
 * view's state.
 */
package com.alrivik.chat_native.contentview.newsession

import android.view.animation.Animation
import com.uc.sdk.ulog.ULog

internal class PaaHideAnimationListener(
    private val sessionView: NewSessionView,
    private val isQuick: Boolean
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        // 有新的内容数据，不继续显示
        if ((sessionView.newSessionVM.uiStateFlow.value as WelcomeState).hasContentItems()) {
            // Stops here, leaving the views shown and clickable, when the current welcome state
            // already has content items.
            return
        }

        sessionView.showPaaViews(show = false)
        // After hiding, clicks are turned off on all three views.
        sessionView.paaView1.isClickable = false
        sessionView.paaView2.isClickable = false
        sessionView.paaView3.isClickable = false

        // Only the first view's state is logged, and isQuick is used only in this log line.
        val visibility = sessionView.paaView1.visibility
        val text = sessionView.paaView1.getText()
        val alpha = sessionView.paaView1.alpha
        ULog.i("NewSessionView", "after hide paa called, isQuick: $isQuick, visibility: $visibility, text: $text, alpha: $alpha")
    }

    override fun onAnimationRepeat(animation: Animation) {

    }

}
