/*
 * Carries the result of a chat edit, with each field defaulting to false, an empty string or zero.
 */
package com.alrivik.feature.study.chat

data class ChatEditResultCallbackData(
    val success: Boolean = false,
    val resultUrl: String = "",
    val cacheId: String = "",
    val filePath: String = "",

    val resKey: String = "",
    val width: Int = 0,
    val height: Int = 0,

    val isChatUploaded: Boolean = false,
)
