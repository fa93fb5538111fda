package com.bririlin.kmp_ai_studio.image_editor.resource

/**
 * What a resource download reports: its progress (0..1) per URL, the local path once it is done,
 * or, when it fails, the URL (or an error code) and a message.
 */
class ResourceCallback(
    val onProgress: (url: String, progress: Float) -> Unit = { _, _ -> },
    val onCompleted: (url: String, localPath: String) -> Unit = { _, _ -> },
    val onFailed: (url: String?, message: String) -> Unit = { _, _ -> },
)
