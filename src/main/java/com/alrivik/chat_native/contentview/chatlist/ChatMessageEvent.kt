/*
 * Sealed family of message-level chat events whose name lists grow down the hierarchy: the base
 * reports message_intent, and each subclass appends its own name after it.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.window.ChatEvent
import paa.PaaQueryWithExtra

/**
 * 消息事件
 */
sealed class ChatMessageEvent : ChatEvent() {

    private val eventNames = listOf(
        "message_intent", // 消息维度的意图
    )

    override fun getEventNames(): List<String> {
        return eventNames
    }

    /**
     * 首页欢迎语（即初始欢迎语）问句点击
     */
    class WelcomePaaClickEvent(val paa: PaaQueryWithExtra) : ChatMessageEvent() {

        /**
         * Built once per instance from the parent's list, which is already set because superclass
         * initialization runs first, so this holds message_intent then WelcomePaaClick.
         */
        private val eventNames = super.getEventNames() + "WelcomePaaClick"

        override fun getEventNames(): List<String> {
            return eventNames
        }
    }

    class ClarifyMessageEvent(
        internal val cmd: String,
        internal val extra: String?
    ) : ChatMessageEvent() {

        private val eventNames = super.getEventNames() + "ClarifyMessageEvent"

        override fun getEventNames(): List<String> {
            return eventNames
        }

        public fun getCmd(): String {
            return cmd
        }

        fun getExtra(): String? {
            return extra
        }
    }
}
