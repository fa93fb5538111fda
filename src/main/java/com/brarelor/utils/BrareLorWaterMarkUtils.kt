/*
 * Fetches photo metadata from a remote service and writes a string into an image's EXIF
 * user-comment tag. getLoadMetadata runs on the IO dispatcher and calls genMetaData with
 * "photo_edit" and the fid. It returns the metadata only when the response code is 0, and returns
 * an empty string otherwise. The two writers differ only in their target, a file path or a content
 * Uri. Each returns true after saving and false on any Throwable, and only the Uri variant logs
 * the error.
 */
package com.brarelor.utils

import android.content.ContentResolver
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.bririlin.kmp_ai_studio.http.aigc.ASAigcHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.DelegatingLogger

class BrareLorWaterMarkUtils {

    companion object {
        /**
         * 按 fid 拉取图片的元数据，失败或无数据时返回空串
         */
        suspend fun getLoadMetadata(fid: String): String = withContext(Dispatchers.IO) {
            var result = ""
            val response = try {
                ASAigcHttpClient.genMetaData("photo_edit", fid)
            } catch (e: Exception) {
                // A failed request exits the whole withContext block at once, so the response
                // checks below never run.
                return@withContext ""
            }

            try {
                if (response.code == 0) {
                    // If data or metadata is null, result keeps its empty default.
                    response.data?.metadata?.let { result = it }
                }
            } catch (_: Exception) {}

            result
        }

        fun writeCommentToFile(imageUrl: String, commentValue: String): Boolean {
            return try {
                val exif = ExifInterface(imageUrl)
                exif.setAttribute(ExifInterface.TAG_USER_COMMENT, commentValue)
                exif.saveAttributes()
                true
            } catch (t: Throwable) {
                false
            }
        }

        fun writeCommentToUri(resolver: ContentResolver, uri: Uri, commentValue: String): Boolean {
            return try {
                // The descriptor is opened in "rw" mode because saveAttributes rewrites the image
                // through this same descriptor. A null descriptor makes the !! below throw, and
                // the catch turns that into false.
                val pfd = resolver.openFileDescriptor(uri, "rw")
                pfd.use {
                    val exif = ExifInterface(it!!.fileDescriptor)
                    exif.setAttribute(ExifInterface.TAG_USER_COMMENT, commentValue)
                    exif.saveAttributes()
                }
                true
            } catch (t: Throwable) {
                DelegatingLogger.instance.error("ImageMetadataWriter", "Error writing EXIF metadata", t)
                false
            }
        }

    }
}
