/*
 * Tags a photo file and a video file with the same live-photo ID through MediaExtendInfoUtil, so
 * the two can be matched as one pair. The public overloads either generate the ID or take one from
 * the caller, and both go through LivePhotoDiagnostics.measure to the internal writer. That writer
 * tags the image first, then the video, and afterwards records a pair_write_result diagnostic.
 */
package com.alrivik.livephotokit.convert.vivo

import com.alrivik.livephotokit.LivePhotoDiagnosticFields
import com.alrivik.livephotokit.LivePhotoDiagnostics
import org.json.JSONException
import java.io.File
import java.io.IOException

object VivoLivePhotoUtil {
    private const val LIVE_PHOTO_IOS_VERSION = "com.vivo.gallery.livePhoto.iosVersion"

    private fun addLivePhotoFlagInternal(
        photoPath: String?,
        videoPath: String?,
        forceNew: Boolean,
        preserveTimestamp: Boolean,
        livePhotoId: String,
    ): Boolean {
        if (photoPath == null || videoPath == null) return false

        // -1L means do not restore; it is used when preserveTimestamp is off or the file is
        // missing. The time is captured before the write so that it can be put back afterwards.
        val imageLastModified = File(photoPath).let {
            if (preserveTimestamp && it.exists()) it.lastModified() else -1L
        }
        // With forceNew the writer starts from an empty map; otherwise it reads and extends the
        // file's existing info. In that case the !! throws NullPointerException if the read
        // returns null.
        val imageParam = if (forceNew) {
            mutableMapOf<String, Any>()
        } else {
            MediaExtendInfoUtil.getExtendInfos(photoPath)!!
        }
        imageParam["com.android.camera.livephoto"] = livePhotoId
        imageParam[LIVE_PHOTO_IOS_VERSION] = 1
        val imageWriteResult = MediaExtendInfoUtil.appendExtendInfo(photoPath, imageParam, false)
        if (imageLastModified != -1L) {
            File(photoPath).setLastModified(imageLastModified)
        }

        val videoLastModified = File(videoPath).let {
            if (preserveTimestamp && it.exists()) it.lastModified() else -1L
        }
        val videoParam = if (forceNew) {
            mutableMapOf<String, Any>()
        } else {
            MediaExtendInfoUtil.getExtendInfos(videoPath)!!
        }
        videoParam["com.android.camera.livephoto"] = livePhotoId
        videoParam[LIVE_PHOTO_IOS_VERSION] = 1
        // The video write runs even when the image write failed, so one file can end up tagged
        // while the other is not.
        val videoWriteResult = MediaExtendInfoUtil.appendExtendInfo(videoPath, videoParam, true)
        if (videoLastModified != -1L) {
            File(videoPath).setLastModified(videoLastModified)
        }

        LivePhotoDiagnostics.safe(Unit) {
            if (LivePhotoDiagnostics.isEnabled()) {
                LivePhotoDiagnostics.record(
                    "pair_write_result",
                    if (imageWriteResult > 0 && videoWriteResult > 0) "ok" else "error",
                    mapOf(
                        LivePhotoDiagnosticFields.PAIR_ID_PRESENT to livePhotoId.isNotEmpty(),
                        LivePhotoDiagnosticFields.PAIR_ID_REF to LivePhotoDiagnostics.fingerprint(livePhotoId),
                        LivePhotoDiagnosticFields.PAIR_IMAGE_WRITTEN to (imageWriteResult > 0),
                        LivePhotoDiagnosticFields.PAIR_VIDEO_WRITTEN to (videoWriteResult > 0),
                        LivePhotoDiagnosticFields.VALIDATION_SCOPE to "same_id_write_result"
                    )
                )
            }
        }
        // Success needs both writes to return a positive value; for example, results 1 and 0 give
        // false. The diagnostic block above does not change this result.
        return imageWriteResult > 0 && videoWriteResult > 0
    }

    @Throws(JSONException::class, IOException::class)
    fun addLivePhotoFlag(photoPath: String?, videoPath: String?, forceNew: Boolean, preserveTimestamp: Boolean): Boolean {
        // The generated ID is the photo path's hashCode in decimal, which can start with a minus
        // sign, followed by Utils.generateRandomString(8). The same string is written to both
        // files.
        if (videoPath.isNullOrEmpty() || photoPath.isNullOrEmpty()) {
            return false
        }
        // 生成同一个 ID
        val livePhotoId: String = photoPath.hashCode().toString() + Utils.generateRandomString(8)
        return addLivePhotoFlag(photoPath, videoPath, forceNew, preserveTimestamp, livePhotoId)
    }

    @Throws(JSONException::class, IOException::class, ClassCastException::class)
    fun addLivePhotoFlag(photoPath: String?, videoPath: String?, forceNew: Boolean, preserveTimestamp: Boolean, livePhotoId: String): Boolean {
        return LivePhotoDiagnostics.measure("pair_write", work = {
            addLivePhotoFlagInternal(photoPath, videoPath, forceNew, preserveTimestamp, livePhotoId)
        })
    }
}
