package com.alrivik.chat_native.contentview.chatlist.ui

import android.content.Context
import androidx.lifecycle.Lifecycle
import chatcard.ChatCardProvider
import com.alrivik.chat_native.contentview.chatlist.CustomViewTypeDef
import com.alrivik.chat_native.contentview.chatlist.ChatRecycledViewPool

/**
 * Creates MessageCardEmbedShell views for the MessageMileVex view type; every shell it makes
 * receives the same config instance.
 */
class MessageMileVexFactory(private val config: ChatCardProvider) : EmbedShell(CustomViewTypeDef.MessageMileVex.viewType) {
    override fun createEmbedView(
        context: Context,
        messageRepository: ChatRecycledViewPool?,
        lifecycle: Lifecycle?
    ): EmbedShellView {
        val shell = MessageCardEmbedShell(context, messageRepository, lifecycle)
        shell.setConfig(config)
        return shell
    }

}
