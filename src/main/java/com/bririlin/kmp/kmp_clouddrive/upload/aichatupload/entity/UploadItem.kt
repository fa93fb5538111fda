/*
 * Holds one chat attachment from pick to upload: path may be a local file or an http(s) address,
 * fileId and remoteUrl are filled once the upload succeeds, and derived getters such as url,
 * needUpload and getFileType read these fields afresh on each call.
 */
package com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity

import java.io.File

/**
 * 对话输入框里的一个附件（图片、文档等）：本地路径或已上传的地址，以及上传进度与状态。
 * status：0 待上传，8 上传中，3 上传成功，-1 上传失败，-2 已取消。
 * 上传成功后 fileId / url 为服务端返回的文件 id 与地址。
 */
open class UploadItem(
    var path: String = "",
) {
    /** 展示名称，默认取路径的文件名 */
    var name: String? = null
        get() = field ?: path.substringAfterLast('/').takeIf { it.isNotEmpty() }

    /**
     * Computed once from the path given at construction, so reassigning path later leaves it
     * unchanged; "photo.JPG" gives JPG and a path with no dot gives null.
     */
    var format: FileFormat? = FileFormat.fromExtension(path.substringAfterLast('.', ""))

    var status: Int = STATUS_WAITING
    var progress: Int = 0

    /** 选择时的原始地址（如相册里的图片路径） */
    var mOriginUrl: String? = null

    var fileId: String? = null
    /** 文件类型名（如 image / pdf），用于图标与上报 */
    @get:JvmName("fileTypeName") @set:JvmName("fileTypeName")
    var fileType: String? = null

    /** 上传后的地址 */
    var remoteUrl: String? = null

    var errorType: Int = 0
    var uploadDuration: Long = 0L
    var uploadTaskId: String? = null

    /** 推荐项的类型、搜索词与跳转链接 */
    var type: String? = null
    var query: String? = null
    var deeplink: String? = null
    var label: String? = null

    var extras: MutableMap<String, Any?>? = null

    /** 附件的来源（如 chat） */
    var source: String? = null

    /** 不允许用户删除（如随对话带入的附件） */
    var isDeleteDisabled: Boolean = false

    val filePath: String get() = path

    val fileName: String get() = name.orEmpty()

    /** 是否为本地文件 */
    val isLocalFile: Boolean
        get() = path.isNotEmpty() && !path.startsWith("http://") && !path.startsWith("https://")

    val isLocal: Boolean get() = isLocalFile

    /** 本地文件且还没有上传成功时需要上传 */
    val needUpload: Boolean get() = isLocalFile && fileId.isNullOrEmpty() && status != STATUS_SUCCESS

    fun needsUpload(): Boolean = needUpload

    /** 使用时的地址：已上传的地址，否则为本地路径 */
    val url: String get() = remoteUrl?.takeIf { it.isNotEmpty() } ?: path

    @JvmName("urlValue")
    fun url(): String = url

    /**
     * Falls back to path, so the value returned is never null even though the type allows it.
     */
    fun getOriginUrl(): String? = mOriginUrl ?: path

    /**
     * A remote path gives 0 without touching the disk; for a local path File.length() also gives 0
     * when the file does not exist.
     */
    fun getFileSize(): Long = if (isLocalFile) File(path).length() else 0L

    /** 文件类别：0 图片，1 文档，2 其他 */
    fun getFileType(): Int = when (format) {
        // Only these six image formats count as 0; any other known format is 1 and an unrecognised
        // one is 2.
        FileFormat.JPG, FileFormat.JPEG, FileFormat.PNG, FileFormat.BMP, FileFormat.GIF, FileFormat.WEBP -> 0
        null -> 2
        else -> 1
    }

    /**
     * Reads the path directly rather than format, so "a/b.ZIP" gives "zip" even though format is
     * null.
     */
    open fun getExtension(): String = path.substringAfterLast('.', "").lowercase()

    companion object {
        const val STATUS_CANCELED = -2
        const val STATUS_FAILED = -1
        const val STATUS_WAITING = 0
        const val STATUS_SUCCESS = 3
        const val STATUS_UPLOADING = 8
    }
}
