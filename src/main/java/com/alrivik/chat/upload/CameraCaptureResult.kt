package com.alrivik.chat.upload

import chat.bridge.ChatFileItem

/** What the camera or picker gave back: a code (0 for success) and the picked files. */
data class CameraCaptureResult(
    val code: Int = 0,
    val items: List<ChatFileItem> = emptyList(),
) {
    /** The local paths of the picked files. */
    val paths: List<String> get() = items.mapNotNull { it.filePath }
}
