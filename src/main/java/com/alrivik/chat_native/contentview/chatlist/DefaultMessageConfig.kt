package com.alrivik.chat_native.contentview.chatlist

/** The layout config the chat list gives a message card when its factory names none. */
fun createDefaultConfig(): ChatMessageConfig = ChatListLayoutFactory.createDefaultConfig()
