package com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload

/**
 * What a chat uploader is made for: the [tags] its uploads are filed under (e.g. the session id
 * and "chat"), in the order given, and the extra [params] sent along with each upload.
 */
class ChatUploadConfig {

    private val tagList = mutableListOf<String>()
    private val paramMap = linkedMapOf<String, Any?>()

    val tags: List<String> get() = tagList.toList()

    val params: Map<String, Any?> get() = paramMap.toMap()

    /** Adds [tag] (blank tags and repeats are skipped). */
    fun tag(tag: String?): ChatUploadConfig {
        if (!tag.isNullOrBlank() && tag !in tagList) tagList.add(tag)
        return this
    }

    /** Adds [params] to the extra parameters; later values win. */
    fun params(params: Map<String, *>?): ChatUploadConfig {
        params?.forEach { (key, value) -> paramMap[key] = value }
        return this
    }
}
