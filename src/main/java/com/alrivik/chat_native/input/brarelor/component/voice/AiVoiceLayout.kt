/*
 * Builds a fixed horizontal row of five children: the pick frame, camera icon, voice area,
 * keyboard icon and confirm frame. The voice area stretches between the 40dp icons. The layout
 * only forwards to the voice view: the listener, the enabled state, the hint and raw touch events
 * all pass straight through. The confirm tap is handed to VoiceConfirmClick, which is given the
 * whole layout.
 */
package com.alrivik.chat_native.input.brarelor.component.voice

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.brarelor.listener.AiChatInputBar
import app.brarelor.listener.ToolbarListener
import util.DimenUtil

/**
 * The voice row of the input bar: the file pick and camera buttons, the press-to-speak area, the
 * button back to the keyboard and the confirm button. AiVoiceBarComponent shows and fills it.
 */
@SuppressLint("ViewConstructor")
class AiVoiceLayout(inputBar: AiChatInputBar) : LinearLayout(inputBar.androidContext) {

    val layoutHeight: Int = DimenUtil.dpToPx(56f)
    val flPick = FrameLayout(context)
    val ivCamera = ImageView(context)
    val voiceView = AiVoiceView(context)
    private val ivKeyboard = ImageView(context)
    val flConfirm = FrameLayout(context)
    val editorContext: AiChatInputBar = inputBar

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val iconSize = DimenUtil.dpToPx(40f)
        addView(flPick, LayoutParams(iconSize, iconSize))
        addView(ivCamera, LayoutParams(iconSize, iconSize))
        // Zero width with weight 1 makes the voice area take whatever width the four 40dp icons
        // leave. It grows when applyLayoutState hides the pick or confirm frame.
        addView(voiceView, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        addView(ivKeyboard, LayoutParams(iconSize, iconSize))
        addView(flConfirm, LayoutParams(iconSize, iconSize))
        // The click object is made once with this layout, so every confirm tap reaches the same
        // handler.
        val confirmClick = VoiceConfirmClick(this)
        flConfirm.setOnClickListener { confirmClick.invoke(it) }
        // This runs last in init, once voiceView exists, so the row starts in the current theme's
        // colours.
        refreshTheme()
    }

    fun setVoiceBarListener(listener: ToolbarListener?) {
        voiceView.listener = listener
    }

    fun setOnKeyboardClickListener(listener: View.OnClickListener) {
        ivKeyboard.setOnClickListener(listener)
    }

    /** showHint brings back the press-to-speak text after a recording; enabled drives the voice area. */
    fun updateState(showHint: Boolean, enabled: Boolean, pendingFocus: Boolean) {
        voiceView.isEnabled = enabled
        if (showHint) {
            voiceView.showHint()
        }
    }

    /**
     * The caller can route touches caught by another view into the press-to-speak area this way.
     */
    fun dispatchTouch(event: MotionEvent) {
        voiceView.handleMotionEvent(event)
    }

    /**
     * GONE rather than INVISIBLE frees the frame's 40dp, so the weighted voice area widens to fill
     * it.
     */
    fun applyLayoutState(flPickVisible: Boolean, flConfirmVisible: Boolean) {
        flPick.visibility = if (flPickVisible) View.VISIBLE else View.GONE
        flConfirm.visibility = if (flConfirmVisible) View.VISIBLE else View.GONE
    }

    fun refreshTheme() {
        voiceView.onThemeChanged()
    }
}
