package com.alrivik.chat_native.contentview.chatlist

/**
 * The data of one question or answer message (content, metadata, status and its tag): the same
 * data the list keeps as [MessageData2].
 */
typealias ChatAnswer = MessageData2
