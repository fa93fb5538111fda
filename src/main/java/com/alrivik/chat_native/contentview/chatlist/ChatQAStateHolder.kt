package com.alrivik.chat_native.contentview.chatlist

/**
 * One question and answer round as the message view models and their factories receive it: the
 * same holder the list hands out as [ChatListViewModelContract].
 */
typealias ChatQAStateHolder = ChatListViewModelContract
