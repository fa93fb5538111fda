/*
 * Welcome-screen chat events; each reports welcome_intent, and the edit-layer event carries an
 * InputCommand.
 */
package com.alrivik.chat_native.contentview.newsession

import com.alrivik.chat_native.InputCommand
import com.alrivik.chat_native.window.ChatEvent
import com.alrivik.chat_native.window.ChatEventIntent

/**
 * 欢迎一屏的事件
 */
sealed class WelcomeEvent : ChatEvent() {

    /**
     * Subclasses extend this list.
     */
    override fun getIntents(): List<String> = listOf("welcome_intent")

    class EditLayerEvent(
        /**
         * 编辑层输入指令的数据
         */
        val inputCommandParams: InputCommand
    ) : WelcomeEvent() {
        // Result lists welcome_intent first, then the EDIT_LAYER intent.
        override fun getIntents(): List<String> = super.getIntents() + listOf(ChatEventIntent.EDIT_LAYER.intent)
    }
}
