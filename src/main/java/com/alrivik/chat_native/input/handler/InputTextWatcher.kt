/*
 * Enforces the agent's maximum text length on the input field and forwards each accepted change to
 * the model as OnInputTextChange, together with whether the query is being modified. Overlong text
 * is cut to the limit and a toast is shown, and only the cut value is dispatched.
 */
package com.alrivik.chat_native.input.handler

import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import com.bririlin.browser.R
import com.alrivik.chat_native.input.ChatInputAction
import com.alrivik.ui.toast.ToastManager

/**
 * 输入文本变化监听。
 */
class InputTextWatcher(
    private val controller: InputBarController,
) : TextWatcher {

    /**
     * True while this watcher writes the truncated text itself, so that nested callback does
     * nothing.
     */
    private var isCuttingText = false

    override fun afterTextChanged(s: Editable?) = Unit

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val controller = controller
        if (controller.isTextWatcherSuppressed) return
        if (isCuttingText) return
        val maxCount = controller.bizContext.agentConfig.inputLimit.maxTextCount
        // Text exactly at the limit passes; only strictly longer text is cut.
        if (s != null && s.length > maxCount) {
            val maxTextCountToast = controller.bizContext.context.getString(R.string.ai_chat_inputbar_edittext_max_text_count_toast)
            val message = String.format(maxTextCountToast, maxCount)
            ToastManager.getInstance().showToast(message, Toast.LENGTH_LONG)
            // Keeps the first maxCount characters, so a limit of 500 with 520 pasted leaves 500.
            // setText re-enters this method with the cut text, which returns early; the change is dispatched below.
            val cutSubSequence = s.subSequence(0, maxCount)
            isCuttingText = true
            try {
                controller.editorLayer.toolLayer.getInputEditText().setText(cutSubSequence)
            } finally {
                isCuttingText = false
            }
            // Puts the cursor after the last kept character.
            controller.editorLayer.toolLayer.getInputEditText().setSelection(cutSubSequence.length)
            controller.inputBarModel.registerEffectHandler(ChatInputAction.OnInputTextChange(cutSubSequence.toString(), controller.ability.isModifyQuery()))
        } else {
            // A null sequence is forwarded as null text.
            controller.inputBarModel.registerEffectHandler(ChatInputAction.OnInputTextChange(s?.toString(), controller.ability.isModifyQuery()))
        }
    }
}
