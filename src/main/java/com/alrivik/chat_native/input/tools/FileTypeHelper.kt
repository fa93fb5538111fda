package com.alrivik.chat_native.input.tools

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.FileFormat
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem

/**
 * Tells the chat input's attachments apart: images (by their format, else by their type name)
 * and documents (any other known format).
 */
object FileTypeHelper {

    private val IMAGE_FORMATS = setOf(
        FileFormat.JPG, FileFormat.JPEG, FileFormat.PNG, FileFormat.BMP, FileFormat.GIF, FileFormat.WEBP
    )

    @JvmStatic
    fun isImage(item: UploadItem?): Boolean {
        if (item == null) return false
        val format = item.format
        if (format != null) return format in IMAGE_FORMATS
        return item.fileType.equals("image", ignoreCase = true)
    }

    @JvmStatic
    fun isDocument(item: UploadItem?): Boolean {
        if (item == null) return false
        val format = item.format
        return format != null && format !in IMAGE_FORMATS
    }

    @JvmStatic
    fun containsDoc(items: List<UploadItem?>?): Boolean = items?.any { isDocument(it) } == true
}
