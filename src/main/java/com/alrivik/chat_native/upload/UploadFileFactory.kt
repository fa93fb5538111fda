/*
 * Turns a local file path into an UploadFile2 descriptor, deriving any field the caller leaves
 * null from the path itself. For images it reads only the bitmap bounds and stores width and
 * height in ImageMetadata's progress and total, swapped when EXIF says the picture is rotated.
 * isExifRotated is shared with UploadTraceReporter, which tags traces with it.
 */
package com.alrivik.chat_native.upload

import android.graphics.BitmapFactory
import android.media.ExifInterface
import com.alrivik.chat.qk_export.FileSourceType
import com.alrivik.chat.upload.CameraResultMapper
import com.alrivik.chat.upload.FileType
import com.alrivik.chat.upload.ImageMetadata
import com.alrivik.chat.upload.UploadFile2
import app.ui.FileTypeResolver
import format.SizeFormatter
import app.files.FileUtils2
import host.HostServicesRegistry
import logging.Logger2
import app.bridge.BrivaNixCacheBridge
import java.io.File
import java.io.IOException

object UploadFileFactory {

fun createUploadFile(
    fileUrl: String,
    sourceTag: String? = null,
    name: String? = null,
    isOriginal: Boolean = true,
    fileType: FileType? = null,
    mimeType: String? = null,
    size: Long? = null
): UploadFile2 {
    System.currentTimeMillis()
    val filePath = fileUrl
    // Each null argument falls back to a value derived from the path: name, then type from that
    // name, MIME type, and size read from disk.
    val fileName = name ?: CameraResultMapper.getFileName(fileUrl)
    val fileTypeTmp = fileType ?: FileTypeResolver.resolveType(fileName)
    val mimeTypeTmp = mimeType ?: CameraResultMapper.getMimeType(fileUrl)
    val sizeBytes = size ?: FileUtils2.getFileSize(filePath)
    val sizeDisplay = SizeFormatter.formatSize(sizeBytes)
    val metadata = if (fileTypeTmp == FileType.image) {
        try {
            // With inJustDecodeBounds, decodeFile allocates no pixels and only fills outWidth and
            // outHeight.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(fileUrl, options)
            ImageMetadata().apply {
                // For example, a 4000x3000 bitmap tagged ROTATE_90 gets progress 3000 and total
                // 4000, matching how it is displayed.
                if (isExifRotated(File(fileUrl))) {
                    progress = options.outHeight
                    total = options.outWidth
                } else {
                    progress = options.outWidth
                    total = options.outHeight
                }
            }
        } catch (e: Exception) {
            Logger2.error("decode image error", e)
            null
        }
    } else null
    val uploadFile =  UploadFile2(
        fileType = fileTypeTmp,
        mimeType = mimeTypeTmp,
        filePath = filePath,
        fileName = fileName,
        resourceId = (HostServicesRegistry.getInstance().webCache as BrivaNixCacheBridge).loadCachedResource(
            fileUrl
        ),
        sizeBytes = sizeBytes,
        sizeDisplay = sizeDisplay,
        isOri = isOriginal,
        metadata = metadata,
        sourceType = FileSourceType.ALBUM,
        sourceTag = sourceTag
    )
    System.currentTimeMillis()
    return uploadFile
}

/**
 * Returns false for a null or missing file, a missing orientation tag (read as UNDEFINED), or an
 * IOException, which is logged.
 */
internal fun isExifRotated(imageFile: File?): Boolean {
    if (imageFile != null && imageFile.exists()) {
        try {
            val oritentation = ExifInterface(imageFile.absolutePath).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )
            return oritentation == ExifInterface.ORIENTATION_ROTATE_90 || oritentation == ExifInterface.ORIENTATION_ROTATE_270
        } catch (e: IOException) {
            Logger2.error("decode image error", e)
        }
    }
    return false
}
}
