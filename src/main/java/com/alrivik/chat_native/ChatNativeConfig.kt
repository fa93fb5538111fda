package com.alrivik.chat_native

/** The parameters of the chat's session layer; the same as [ChatParams]. */
typealias ChatNativeConfig = ChatParams
