package com.alrivik.chat_native.input.model

/**
 * The parameters of one message sent from the input bar. They are the send data the input bar
 * already builds, so this name stands for [ChatInputSendData].
 */
typealias InputMessageParams = ChatInputSendData
