/*
 * Turns the panel edit text's callbacks into ChatInputAction values. Each value is passed to
 * InputBarVModel.registerEffectHandler, which is the only way these callbacks reach the model. The
 * send action reads the upload result, the input bar state (as a scene key) and the supplement
 * from ability. It reads them at the moment the key is pressed.
 */
package com.alrivik.chat_native.input.handler

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import chattool.ChatToolAbility
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.input.ChatInputAction
import com.alrivik.chat_native.input.ImeControl
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.input.tools.toSceneKey
import inputpanel.InputPanelComponent

/**
 * Hands the events of the input panel's edit text to the input bar's model: focus changes, typed
 * text, and the keyboard's send action.
 */
class InputEventHandler(
    private val inputBarModel: InputBarVModel,
    private val inputPanel: InputPanelComponent,
    private val bizContext: ChatContext,
    private val ability: ChatToolAbility,
    private val imeControl: ImeControl,
) {
    /**
     * Call this only once. addTextChangedListener appends, so a second call would dispatch every
     * change twice.
     */
    fun register() {
        val editText = inputPanel.getEditorController().getInputEditText()
        // Assigning here replaces any focus listener set on this edit text before. Only the text
        // watcher stacks.
        editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            inputBarModel.registerEffectHandler(ChatInputAction.OnTextFocusChange(hasFocus))
        }
        editText.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // All three values are fetched at press time, not at register(), so the send
                // carries the files and tool scene shown right then.
                inputBarModel.registerEffectHandler(
                    ChatInputAction.Send(
                        ability.getUploadResult(),
                        ability.getInputBarState().toSceneKey(),
                        ability.getSupplement(),
                    ),
                )
                // True consumes the send action, so the edit text does not also run its default
                // handling for it.
                return@OnEditorActionListener true
            }
            // Other actions, such as done or next, are left to the edit text's default behaviour.
            false
        })
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // This fires for every change, including programmatic text, so the model sees each new
            // full text. The modify flag is read at the same moment.
            override fun afterTextChanged(s: Editable?) {
                inputBarModel.registerEffectHandler(
                    ChatInputAction.OnInputTextChange(s?.toString(), ability.isModifyQuery()),
                )
            }
        })
    }
}
