/*
 * Holds the input bar's shared dependencies and, in bind, attaches listeners and handlers that
 * read them back through this controller. Focus changes, send actions and text edits become
 * ChatInputAction values passed to the model. Touch handling, the full-screen click and text
 * watching are delegated to separate handler classes. The controller also owns the flag that makes
 * InputTextWatcher stop dispatching.
 */
package com.alrivik.chat_native.input.handler

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import chattool.ChatToolAbility
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.input.ChatInputAction
import com.alrivik.chat_native.input.SoftInputController
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.chat_native.input.tools.toSceneKey
import editor.layer.ContainerLayer

/**
 * 输入栏控制器。
 *
 * 負責儲存输入框相关依赖引用，并作为入口分发给各个小 handler。
 */
class InputBarController(
    internal val inputBarModel: InputBarVModel,
    val editorLayer: ContainerLayer,
    internal val bizContext: ChatContext,
    val ability: ChatToolAbility,
    val imeControl: SoftInputController,
) {
    private var textWatcherSuppressed = false

    /**
     * Meant to be called once: each call adds another text watcher, while the other listeners are
     * replaced.
     */
    fun bind() {
        val toolLayer = editorLayer.toolLayer
        toolLayer.getInputEditText().onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                inputBarModel.registerEffectHandler(ChatInputAction.OnTextFocusChange(hasFocus))
            }
        toolLayer.getInputEditText().setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                val result = ability.getUploadResult()
                inputBarModel.registerEffectHandler(
                    ChatInputAction.Send(result, ability.getInputBarState().toSceneKey(), ability.getSupplement()),
                )
                return@OnEditorActionListener true
            }
            false
        })
        toolLayer.getInputEditText().setOnTouchListener(TouchDurationListener(this))
        toolLayer.getFullScreenIconLayout().setOnClickListener(FullScreenEditHandler(this, toolLayer))
        toolLayer.getInputEditText().addTextChangedListener(InputTextWatcher(this))
        toolLayer.getInputEditText().editMode = 1
        editorLayer.editorLayer.scrollView.overScrollMode = View.OVER_SCROLL_ALWAYS
    }

    internal val isTextWatcherSuppressed: Boolean get() = textWatcherSuppressed

    /**
     * After this, InputTextWatcher ignores every text change, and the shown code never sets the
     * flag back to false.
     */
    fun suppressTextWatcher() {
        textWatcherSuppressed = true
    }
}
