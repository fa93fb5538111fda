package com.alrivik.chat.web

import android.view.View

/** The chat window's content view: its view, its page bridge and the url it was opened with. */
interface AiModelConfigManager {
    fun getView(): View

    val messageBridger: MessageBridge

    fun getOriginUrl(): String?
}
