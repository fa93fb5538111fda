package com.alrivik.chat_native.contentview.chatlist.ui

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.alrivik.chat_native.ShellConfig
import com.alrivik.chat_native.contentview.chatlist.CustomViewTypeDef
import com.alrivik.chat_native.contentview.chatlist.MessageRepository

/**
 * Creates MessageCardEmbedShell views for the MessageMileVex view type; every shell it makes
 * receives the same config instance.
 */
class MessageMileVexFactory(private val config: ShellConfig) : EmbedShellFactory(CustomViewTypeDef.MessageMileVex.viewType) {
    override fun createEmbedShell(
        context: Context,
        messageRepository: MessageRepository?,
        lifecycle: Lifecycle?
    ): EmbedShellView {
        val shell = MessageCardEmbedShell(context, messageRepository, lifecycle)
        shell.setConfig(config)
        return shell
    }

}
