/*
 * Produces a vivo-style live photo as a separate JPEG and video pair: the source image is rotated
 * and re-encoded to the target, EXIF and capture time are copied onto it, the source image is
 * overwritten with the rotated pixels, the standardized video is placed at the target video path,
 * and VivoLivePhotoUtil marks the pair. The capture time comes from resolveDateTimeMillis, which
 * prefers the video's metadata date and falls back to a given last-modified value; callers pass
 * that result into mergeToVivoPhoto. overwriteExifDateTime then forces the target's date tags to
 * that time.
 */
package com.alrivik.livephotokit.convert

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Build
import com.alrivik.livephotokit.compress.ImageCompress
import com.alrivik.livephotokit.convert.utils.FileUtils
import com.alrivik.livephotokit.convert.utils.VideoStandardizer
import com.alrivik.livephotokit.convert.vivo.VivoLivePhotoUtil
import com.alrivik.livephotokit.exif.ExifInterfaceExtended
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.JvmStatic

private const val TAG = "VivoPhotoConverter"
private const val RESULT_SUCCESS = 0

object VivoPhotoConverter {

    /**
     * Compact and extended ISO 8601 forms, each with and without milliseconds; X accepts Z or a
     * numeric offset.
     */
    private val videoDatePatterns = arrayOf(
        "yyyyMMdd'T'HHmmss.SSSX",
        "yyyyMMdd'T'HHmmssX",
        "yyyy-MM-dd'T'HH:mm:ss.SSSX",
        "yyyy-MM-dd'T'HH:mm:ssX"
    )

    private fun getVideoCreationTimeMillis(videoPath: String): Long? {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoPath)
            val raw = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE)
                ?.trim() ?: return null
            if (raw.isEmpty()) {
                return null
            }

            // Cuts fractional seconds longer than three digits down to three when followed by Z or
            // an offset, so .123456Z becomes .123Z and can match the SSS patterns.
            val normalized = raw.replace(Regex("(\\.\\d{3})\\d+(?=Z|[+-]\\d{2}:?\\d{2}$)"), "$1")
            for (pattern in videoDatePatterns) {
                // A fresh non-lenient UTC formatter per pattern; a parse counts only if it
                // consumes the whole string, otherwise the next pattern is tried.
                val formatter = java.text.SimpleDateFormat(pattern, Locale.US).apply {
                    isLenient = false
                    timeZone = TimeZone.getTimeZone("UTC")
                }
                val parsePosition = java.text.ParsePosition(0)
                val parsed = formatter.parse(normalized, parsePosition)
                if (parsed != null && parsePosition.index == normalized.length) {
                    return parsed.time
                }
            }
        } catch (e: Exception) {
        } finally {
            // Any failure while reading or parsing yields null, and the retriever is released in
            // every case.
            retriever.release()
        }
        return null
    }

    @JvmStatic
    internal fun resolveDateTimeMillis(videoPath: String, sourceLastModified: Long): Long {
        // Returns the video's metadata time when it parses, otherwise sourceLastModified
        // unchanged.
        return getVideoCreationTimeMillis(videoPath) ?: sourceLastModified
    }

    @JvmStatic
    fun mergeToVivoPhoto(
        imgPath: String,
        videoPath: String,
        targetPath: String,
        targetVideoPath: String,
        resolvedDateTimeMillis: Long
    ): Int {
        val photoFile = File(imgPath)
        val videoFile = File(videoPath)
        if (!photoFile.exists() || !videoFile.exists()) {
            // Missing inputs return -1, unlike the later failures, which use 400, 401 and 402.
            return -1
        }
        // EXIF is opened on the source before the source file is overwritten later in this method.
        val exifInterface = ExifInterfaceExtended(imgPath)
        ImageCompress.logExifSnapshot("vivo.beforeCompress.source", imgPath)
        val stdPath = "$videoPath.std.mp4"
        val standardizedVideoPath = VideoStandardizer.standardizeToMp4Aac(videoPath, stdPath)

        try {
            val targetFile = File(targetPath)
            if ((targetFile.exists() && !targetFile.delete()) || !targetFile.createNewFile()) {
                return 400
            }

            // Falls back to normal orientation (1) when the tag is missing or unparsable
            val orientation =
                exifInterface.getAttribute("Orientation")
                    ?.lowercase()?.toIntOrNull() ?: 1
            val decoded = BitmapFactory.decodeFile(imgPath) ?: return 400
            val primary = ImageCompress.rotateBitmapInNeed(decoded, orientation)

            FileOutputStream(targetFile).use { outputStream ->
                if (!primary.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                    primary.recycle()
                    return 402
                }
                outputStream.flush()
                ImageCompress.logExifSnapshot("vivo.beforeReplace.source", imgPath)
                ImageCompress.logExifSnapshot("vivo.beforeReplace.target", targetPath)
                // Copies EXIF from the source while it still holds its original data; the source
                // is overwritten only afterwards at saveBitmapAsJpg.
                ImageCompress.replaceExif(
                    imgPath,
                    targetPath,
                    resetOrientation = true,
                    resolvedDateTimeMillis = resolvedDateTimeMillis
                )
                // Align the target's EXIF date tags with the resolved capture time.
                overwriteExifDateTime(targetPath, resolvedDateTimeMillis)
                ImageCompress.logExifSnapshot("vivo.afterReplace.target", targetPath)

                // Replaces the source image with the rotated JPEG, so after this step imgPath no
                // longer holds the original pixels.
                if (!FileUtils.saveBitmapAsJpg(primary, imgPath)) {
                    primary.recycle()
                    return 400
                }
                ImageCompress.logExifSnapshot("vivo.afterOverwrite.source", imgPath)
                // Skipped when standardization already produced the target video path.
                if (standardizedVideoPath != targetVideoPath) {
                    File(standardizedVideoPath).copyTo(File(targetVideoPath), overwrite = true)
                }
                val hasLivePhotoFlag = VivoLivePhotoUtil.addLivePhotoFlag(targetPath, targetVideoPath, true, false)
                if (hasLivePhotoFlag) {
                    // File times are set only when flagging succeeded and the resolved time is
                    // positive.
                    if (resolvedDateTimeMillis > 0L) {
                        targetFile.setLastModified(resolvedDateTimeMillis)
                        File(targetVideoPath).setLastModified(resolvedDateTimeMillis)
                    }
                }
                ImageCompress.logExifSnapshot("vivo.afterAddFlag.target", targetPath)
                // Returns 0 on success and 401 when the flag could not be added.
                return if (hasLivePhotoFlag) RESULT_SUCCESS else 401
            }
        } finally {
            // Exceptions are not caught in this method; this cleanup still runs before they reach
            // the caller, deleting the standardized copy only when it was created at stdPath.
            if (standardizedVideoPath == stdPath) {
                File(stdPath).delete()
            }
        }
    }

    private fun overwriteExifDateTime(
        photoPath: String,
        resolvedDateTimeMillis: Long
    ) {
        // Zero or negative times leave the tags as replaceExif wrote them.
        if (resolvedDateTimeMillis <= 0L) {
            return
        }
        // No time zone is set here, so the date string uses the device's default zone, unlike the
        // UTC parsing of video dates.
        val value = java.text.SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(Date(resolvedDateTimeMillis))
        // Millisecond part of the time, zero-padded to three digits: 12345 gives 345.
        val millisecond = String.format(Locale.US, "%03d", resolvedDateTimeMillis % 1000)
        val exif = ExifInterfaceExtended(photoPath)
        exif.setAttribute("DateTime", value)
        exif.setAttribute("DateTimeOriginal", value)
        exif.setAttribute("DateTimeDigitized", value)
        // SubSec tags are written only on Android N (API 24) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            exif.setAttribute("SubSecTime", millisecond)
            exif.setAttribute("SubSecTimeOriginal", millisecond)
            exif.setAttribute("SubSecTimeDigitized", millisecond)
        }
        // Writes all changed tags back to the file in one save.
        exif.saveAttributes()
    }
}
