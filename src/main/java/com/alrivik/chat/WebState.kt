package com.alrivik.chat

import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.ChatConfig

/**
 * The address of the chat window's page: the url it was opened with (else the agent's content
 * url), as the window changes it while it runs; reset goes back to the first one.
 */
class WebState(private val biz: BizType, private val agentConfig: ChatConfig) {

    private var initialUrl: String = ""

    var url: String = ""

    fun init(url: String?) {
        initialUrl = if (url.isNullOrEmpty()) agentConfig.toolConfig.url else url
        this.url = initialUrl
    }

    fun reset() {
        url = initialUrl
    }

    fun getPageUrl(): String = url
}
