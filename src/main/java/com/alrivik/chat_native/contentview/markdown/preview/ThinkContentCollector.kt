/*
 * Turns each emitted message into a render of its deep-thinking text. The message's metaData JSON
 * is parsed, the first multiLoad card of DeepThink or MultimodalChatThink type is picked, and that
 * card's content JSON supplies the text and a status. The holder belongs to MarkdownPreviewWindow,
 * so it must be assigned before the first emission.
 */
package com.alrivik.chat_native.contentview.markdown.preview

import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMetaData
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.chatlist.MessageData2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import kotlinx.coroutines.flow.FlowCollector

class ThinkContentCollector(
    private val window: MarkdownPreviewWindow,
) : FlowCollector<MessageData2?> {
    override suspend fun emit(value: MessageData2?) {
        if (value == null) {
            return
        }

        val parseObject = JSON.parseObject(value.metaData, MessageMetaData::class.java)
        val deepThinkCard: List<MessageMultiLoad>? = parseObject?.multiLoad
        val card =
            deepThinkCard?.find { it: MessageMultiLoad ->
                it.type == ChatCardDef.DeepThink.type ||
                        it.type == ChatCardDef.MultimodalChatThink.type
            }

        // A message without multiLoad or without a matching card produces no render.
        if (card != null) {
            val jsonObject = JSON.parseObject(card.content)
            // Missing keys become empty strings, so a card without think_content renders empty
            // text.
            val thinkContent = jsonObject?.getString("think_content") ?: ""
            val status = jsonObject?.getString("status") ?: ""
            // Only the exact status "complete" passes true. Any other value, including a missing
            // one, renders as not complete; for example, status "running" gives render(text,
            // false, true).
            when (status) {
                "complete" -> {
                    window.markdownHolder.render(
                        thinkContent,
                        true,
                        true
                    )
                }
                else -> {
                    window.markdownHolder.render(
                        thinkContent,
                        false,
                        true
                    )
                }
            }

        }
    }
}
