package com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity

/**
 * 搜索框里选择的文件（文档或图片）：fileUrl 为文件地址，shared 表示来自分享，
 * size 为大小，format 为扩展名，title 为标题。
 */
open class SearchFileItem(
    fileUrl: String,
    val shared: Boolean,
    val size: Long,
    formatName: String?,
    val title: String?,
) : UploadItem(fileUrl) {
    init {
        FileFormat.fromExtension(formatName)?.let { format = it }
        if (!title.isNullOrEmpty()) name = title
    }

    val fileUrl: String get() = path

    /** The same file as [other]: both point at the same url (the uploaded url, else the path). */
    fun isSameFile(other: SearchFileItem): Boolean = url == other.url
}
