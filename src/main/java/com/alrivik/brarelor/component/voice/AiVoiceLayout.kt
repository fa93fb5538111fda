/*
 * Builds the voice input bar: a full-size voice view, which is either the injected view or a
 * default AiVoiceView, with a 52dp touch-absorbing strip and a keyboard button layered over its
 * end edge. Taps on the keyboard button go only to onKeyboardClickListener. The listener, hint and
 * theme calls reach the voice view only when it is an AiVoiceView, so a custom view gets none of
 * them. The keyboard icon has no drawable until refreshTheme runs.
 */
package com.alrivik.brarelor.component.voice

import brarelor.AiChatInputEditor
import brarelor.BrareLorPanelListener
import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

@SuppressLint("ViewConstructor")
class AiVoiceLayout(val editorContext: AiChatInputEditor, val customVoiceView: View? = null) : FrameLayout(editorContext.context) {
    val flKeyboard: FrameLayout = FrameLayout(context).apply {
        id = View.generateViewId()
        contentDescription = "键盘按钮"
    }
    val ivKeyboard = ImageView(context).apply {
        id = View.generateViewId()
    }

    /**
     * Pixel height read from a dimension resource; the bar uses it when it adds this layout to its
     * container.
     */
    val layoutHeight: Int = ResourceUtil.getDimen(R.dimen.ai_voice_view_height).toInt()
    val voiceView: View = customVoiceView ?: AiVoiceView(context).apply {
            id = View.generateViewId()
        }
    var onKeyboardClickListener: (() -> Unit)? = null

    /**
     * Has no backing field: with a custom voice view, the setter discards the value and the getter
     * returns null.
     */
    var voiceBarListener: BrareLorPanelListener?
        set(value) {
            (voiceView as? AiVoiceView)?.listener = value
        }
        get() = (voiceView as? AiVoiceView)?.listener

    init {
        // Added first, so the later children draw over it and get first chance at touches in the
        // areas they cover.
        addView(voiceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val sendButtonSize = ResourceUtil.dpInt(52f)
        // A full-height strip at the end edge, 52dp wide.
        val lpSendButton = LayoutParams(sendButtonSize, LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.END
        }
        val sendView = View(context).apply {
            // Consumes taps on the trailing area so they don't reach the voice view
            setOnClickListener { }
        }
        addView(sendView, lpSendButton)
        val keyboardSize = ResourceUtil.dpInt(40f)
        val keyboardIconSize = DimenUtil.dpToPx(24f)
        val lpKeyboard = LayoutParams(keyboardSize, keyboardSize).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            marginEnd = DimenUtil.dpToPx(8f)
        }
        // Centres the 24dp icon inside the 40dp button frame.
        FrameLayout.LayoutParams(keyboardIconSize, keyboardIconSize).apply {
            gravity = Gravity.CENTER
            flKeyboard.addView(ivKeyboard, this)
        }
        // Added last, so it sits above the strip; its 40dp box plus the 8dp end margin takes 48dp
        // and fits inside the 52dp strip.
        addView(flKeyboard, lpKeyboard)

        flKeyboard.setOnClickListener {
            onKeyboardClickListener?.invoke()
        }
        voiceView.contentDescription = "语音输入栏"
    }

    /**
     * Only a press (true) does anything; false leaves the hint as it is.
     */
    fun onPressStateChanged(pressed: Boolean) {
        if (pressed) {
            (voiceView as? AiVoiceView)?.showHint()
        }
    }

    /**
     * This is the only place the keyboard icon gets its drawable.
     */
    fun refreshTheme() {
        (voiceView as? AiVoiceView)?.onThemeChanged()
        ivKeyboard.setImageDrawable(ResourceUtil.getDrawable(editorContext.editorConfig.uiConfig.voiceKeyboardIcon))
    }
}
