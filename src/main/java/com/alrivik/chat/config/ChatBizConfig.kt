package com.alrivik.chat.config

/** The chat business a chat opens in when nothing names one. */
class ChatBizConfig private constructor(val defaultBizId: String, val defaultBizName: String) {
    companion object {
        private val DEFAULT = ChatBizConfig(BizType.DEFAULT.bizId, BizType.DEFAULT.agentId)

        @JvmStatic
        fun get(): ChatBizConfig = DEFAULT
    }
}
