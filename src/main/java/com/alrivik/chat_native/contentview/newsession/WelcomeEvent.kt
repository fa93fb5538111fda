package com.alrivik.chat_native.contentview.newsession

import com.alrivik.chat_native.InputCommand
import com.alrivik.chat_native.window.ChatEvent
import com.alrivik.chat_native.window.ChatEventIntent

/**
 * 欢迎一屏的事件
 */
sealed class WelcomeEvent : ChatEvent() {

    override val intents = listOf("welcome_intent")

    class EditLayerEvent(
        /**
         * 编辑层输入指令的数据
         */
        val inputCommandParams: InputCommand
    ) : WelcomeEvent() {
        // Appends the edit-layer intent to the base "welcome_intent", so this event carries both.
        override val intents = super.intents + listOf(ChatEventIntent.EDIT_LAYER.intent)
    }
}
