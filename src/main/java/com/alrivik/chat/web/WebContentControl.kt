package com.alrivik.chat.web

import android.view.View

/**
 * How the input bar moves the chat content: the view it translates, the bottom margin and padding
 * the content keeps for the bar, and the keyboard changes it follows.
 */
interface WebContentControl {
    var hardcodeBottomMargin: Float

    val bottomPadding: Float

    /** Positive when the content is shifted upward. */
    val translationHeight: Float

    val animationView: View

    fun translateContent(delta: Float)

    fun onImeVisibilityChanged(visible: Boolean, force: Boolean)
}
