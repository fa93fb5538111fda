package com.alrivik.chat

import com.alrivik.chat.input.inspiration.InspirationPresenter
import study.edit.view.HasView

/**
 * The optional parts a chat window shows beside its input, as its agent's config turns them on:
 * [handlerFactory] builds the part's presenter for a window (the inspiration prompts when the
 * agent's prompt config is enabled, nothing otherwise).
 */
class ChatFeatureProvider {
    val handlerFactory: HandlerFactory = HandlerFactory()

    class HandlerFactory {
        fun create(context: ChatWindowContext): HasView? {
            return if (context.agentConfig.promptConfig?.enable == true) {
                InspirationPresenter(context)
            } else {
                null
            }
        }
    }
}
