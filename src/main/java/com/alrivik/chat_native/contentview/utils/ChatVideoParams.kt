package com.alrivik.chat_native.contentview.utils

/**
 * A video of a chat message to play: the message's transaction id and creation time, where the
 * play was asked from, and the video's url, local path (when it is on the device) and file name.
 */
data class ChatVideoParams(
    val transactionId: String,
    val createTime: String,
    val source: String?,
    val url: String?,
    val filePath: String?,
    val fileName: String?,
)
