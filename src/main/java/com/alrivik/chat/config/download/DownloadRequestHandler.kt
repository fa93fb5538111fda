package com.alrivik.chat.config.download

import android.content.Context
import com.alrivik.chat.config.DownloadOptions as RequestOptions

/** Runs downloads for the chat: resource tasks with a callback, and plain file downloads. */
interface DownloadRequestHandler {
    fun addTask(task: DownloadTask2, options: RequestOptions?, callback: DownloadCallback?)

    fun download(url: String, suggestFileName: String?, context: Context?)
}
