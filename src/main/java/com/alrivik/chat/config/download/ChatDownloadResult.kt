/*
 * Outcome of one download task, with the file paths or error details.
 */
package com.alrivik.chat.config.download

data class ChatDownloadResult(
    val task: DownloadTask2,
    val success: Boolean,
    val path: String? = null,
    val unzipPath: String? = null,
    val errorCode: String? = null,
    val errorMsg: String? = null
)
