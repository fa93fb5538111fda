package com.alrivik.chat.config.download

import com.alrivik.chat.config.ResInfo

/**
 * One resource download: the resource, the address, the folder and file name to save as, and an
 * id (when none is given, the address decides the download's id). extras go with the task into
 * reports.
 */
class DownloadTask2(
    val info: ResInfo,
    private val url: String,
    private val saveDir: String,
    private val fileName: String,
    private val id: String? = null,
) {
    val extras: MutableMap<String, String> = mutableMapOf()

    fun getDownloadUrl(): String = url

    fun getSavePath(): String = saveDir

    fun getFileName(): String = fileName

    /** The numeric id of the download, or null when the task has none. */
    fun getDownloadId(): Int? = id?.let { it.toIntOrNull() ?: it.hashCode() }

}
