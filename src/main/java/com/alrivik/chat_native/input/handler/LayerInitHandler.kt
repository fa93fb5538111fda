package com.alrivik.chat_native.input.handler

import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.InputCommand
import com.alrivik.chat_native.input.ChatEditorLayer
import com.alrivik.chat_native.input.InputEvent

/**
 * Brings what the chat window was opened with into its editor layer: [bind] takes the launch
 * command of the context, [handleInitialInput] puts its input text into the editor once the layer
 * is set up. A command that sends a query (a search option or auto send) is left to the query
 * path.
 */
class LayerInitHandler(
    private val bizContext: ChatContext,
    private val layer: ChatEditorLayer,
) {
    private var command: InputCommand? = null

    fun bind() {
        command = bizContext.inputHandler.inputCommand
    }

    fun handleInitialInput() {
        val command = command ?: return
        val text = command.inputText
        if (text.isNullOrEmpty() || command.searchOption != null || command.autoSend) {
            return
        }
        layer.inputBarModel.sendEvent(InputEvent.ShowText(text, true))
    }
}
