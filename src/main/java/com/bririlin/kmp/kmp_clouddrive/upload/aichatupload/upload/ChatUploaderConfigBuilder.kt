package com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload

import com.alrivik.chat.upload.serivce.UploadSessionManager

/**
 * What an attachment uploader of the search bar is built for: the [keys] its uploads are filed
 * under (e.g. the business type and "chat"), the [source] that opened it, and the host's upload
 * [sessionManager] when the uploads belong to a chat session.
 */
open class ChatUploaderConfigBuilder {

    private val keyList = mutableListOf<String>()

    val keys: List<String> get() = keyList.toList()

    var source: String = ""
        private set

    var sessionManager: UploadSessionManager? = null
        private set

    /** Adds [key] (blank keys and repeats are skipped). */
    fun setKey(key: String?): ChatUploaderConfigBuilder {
        if (!key.isNullOrBlank() && key !in keyList) keyList.add(key)
        return this
    }

    fun setSource(source: String): ChatUploaderConfigBuilder {
        this.source = source
        return this
    }

    fun setSessionManager(manager: UploadSessionManager): ChatUploaderConfigBuilder {
        sessionManager = manager
        return this
    }
}
