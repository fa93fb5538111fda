/*
 * Turns an AI tool item into a one-tap query: checking availability sends a non-blank preset query
 * straight to chat through the ability, and the handler has no view of its own.
 */
package com.alrivik.chat_native.input.tools.ability

import android.view.View
import chattool.ChatToolAbility
import com.alrivik.chat_native.input.InputQuerySource
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.model.ChatInputSendData
import com.alrivik.chat_native.input.tools.AbstractAiToolView
import app.chat.model.QcQuestion

class ChatAIQueryToolHandler(private val ability: ChatToolAbility) :
    AbstractAiToolView(ability) {

    override fun getContentView(): View? =
        null

    override fun sendQuery(
        query: String,
        intent: Any?,
        querySource: InputQuerySource,
        questions: MutableList<QcQuestion>?
    ): Boolean {
        // Always reports false and sends nothing, whatever the query or source.
        return false
    }

    override fun isToolAvailable(data: AiToolItem): Boolean {
        val queryContent = data.queryContent
        if (queryContent != null) {
            // Blank content is handled like null: nothing is sent, yet the tool still counts as
            // available.
            if (queryContent.isBlank()) {
                return true
            }
            // The scene comes from the item, but the source is always the action bar.
            ability.sendChatInput(
                ChatInputSendData(
                    text = queryContent,
                    aiToolScene = data.aiToolScene,
                    querySource = InputQuerySource.ACTION_BAR
                )
            )
        }
        return true
    }

    override fun onThemeChanged() {
    }
}
