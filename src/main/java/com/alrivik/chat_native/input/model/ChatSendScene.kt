/*
 * Derives the request scene name from one ChatInputSendData once, at construction. Known tool
 * scenes are renamed. Any other non-empty value passes through unchanged, and a null or empty
 * value gives general_qa.
 */
package com.alrivik.chat_native.input.model

import com.alrivik.chat_native.contentview.data_model.MediaContent
import com.alrivik.chat_native.input.tools.data.AiToolScene

class ChatSendScene(
    sendData: ChatInputSendData
) {
    var scene: String = "general_qa"

    var inputType: String = "text"

    val items: MutableList<MediaContent> = mutableListOf()

    /**
     * For example, "translate" becomes "translation", "foo" stays "foo", and "" becomes
     * "general_qa".
     */
    init {
        // Maps the AI tool scene of the input to the scene sent with the request.
        scene = when (sendData.aiToolScene) {
            "doc_reader" -> "document_reading"
            "translate" -> "translation"
            "pati_question" -> "question_search"
            "doc_generate" -> "ai_write"
            "question_correction" -> "ai_correction"
            AiToolScene.AI_TRACK.value -> "ai_track"
            else -> sendData.aiToolScene?.takeIf { it.isNotEmpty() } ?: "general_qa"
        }
    }
}
