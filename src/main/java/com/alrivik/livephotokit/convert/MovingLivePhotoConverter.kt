/*
 * Builds a single moving-photo file by writing the source image as a rotated JPEG, appending the
 * standardized video bytes, then appending three fixed-size tail fields: a brand tag, a video
 * start/end marker and a length field. mergeToMovingPhoto drives the whole sequence and calls
 * getVersionTag for the first field, then copies the source's EXIF onto the finished target.
 * Results are integer codes: 0 on success, 403 when an input file is missing, 402 when JPEG
 * encoding fails and 400 for other failures.
 */
package com.alrivik.livephotokit.convert

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import com.alrivik.livephotokit.compress.ImageCompress
import com.alrivik.livephotokit.convert.utils.VideoStandardizer
import com.alrivik.livephotokit.convert.utils.createBytes
import com.alrivik.livephotokit.exif.ExifInterfaceExtended
import java.io.File
import java.util.Locale
import kotlin.jvm.JvmStatic

object MovingLivePhotoConverter {
    private const val FILE_VIDEO_START_AND_END = "0:500"
    /**
     * Byte size given for each of the three tail fields; the same value is also added into the
     * length field.
     */
    private const val FILE_TAIL_BYTE_SIZE = 20
    private const val FILE_LIVE = "LIVE_"
    private const val HUAWEI_FILE_TAG = "v3_f31_c"
    private const val HONOR_FILE_TAG = "v2_f41"
    private const val BRAND_HUAWEI = "huawei"
    private const val BRAND_HONOR = "honor"
    private const val COMPRESS_QUALITY = 100

    @JvmStatic
    fun getVersionTag(): String {
        // Only a brand of huawei selects the Huawei tag; honor and every other brand get the Honor
        // tag.
        return when(Build.BRAND.lowercase()) {
            BRAND_HUAWEI -> HUAWEI_FILE_TAG
            BRAND_HONOR -> HONOR_FILE_TAG
            else -> HONOR_FILE_TAG
        }
    }

    @JvmStatic
    fun mergeToMovingPhoto(imgPath: String, videoPath: String, targetPath: String): Int {
        val photoFile = File(imgPath)
        val videoFile = File(videoPath)
        if (!photoFile.exists() || !videoFile.exists()) {
            return 403
        }
        // The standardizer may return a path other than stdPath; the finally block deletes the
        // result only when it equals stdPath, so the caller's original video is never deleted
        // here.
        val stdPath = "$videoPath.std.mp4"
        val standardizedVideoPath = VideoStandardizer.standardizeToMp4Aac(videoPath, stdPath)
        val standardizedVideoFile = File(standardizedVideoPath)

        try {
            ImageCompress.logExifSnapshot("moving.beforeCompress.source", imgPath)
            val targetFile = File(targetPath)
            // Any existing target is removed and recreated empty; failure to do either returns 400
            // before anything is written.
            if ((targetFile.exists() && !targetFile.delete()) || !targetFile.createNewFile()) {
                return 400
            }

            targetFile.outputStream().use { bufferedOutputStream ->
                val exifInterface = ExifInterfaceExtended(imgPath)
                // Falls back to normal orientation (1) when the tag is missing or unparsable
                val orientation =
                    exifInterface.getAttribute("Orientation")
                        ?.lowercase()?.toIntOrNull() ?: 1
                val bitmap = BitmapFactory.decodeFile(imgPath) ?: return 400
                val change = ImageCompress.rotateBitmapInNeed(bitmap, orientation)
                if (!change.compress(
                        Bitmap.CompressFormat.JPEG,
                        COMPRESS_QUALITY,
                        bufferedOutputStream,
                    )
                ) {
                    change.recycle()
                    return 402
                }

                // copyTo returns the number of video bytes copied, so imgFileSize holds the video
                // length, not the image size.
                val imgFileSize = standardizedVideoFile.inputStream().use { inputStream ->
                    inputStream.copyTo(bufferedOutputStream)
                }

                // 写入tag
                val tag = getVersionTag().createBytes(FILE_TAIL_BYTE_SIZE, 0)
                bufferedOutputStream.write(tag)

                // 写入Tag2 视频开始结束点
                val tag2 = FILE_VIDEO_START_AND_END.createBytes(FILE_TAIL_BYTE_SIZE, 0)
                bufferedOutputStream.write(tag2)

                // 写入Tag3 视频数据长度
                val tag3 = "${FILE_LIVE}${imgFileSize + FILE_TAIL_BYTE_SIZE}".createBytes(
                    FILE_TAIL_BYTE_SIZE, 0
                )
                bufferedOutputStream.write(tag3)
                bufferedOutputStream.flush()

                ImageCompress.logExifSnapshot("moving.beforeReplace.target", targetPath)
                // Runs after flush so the EXIF rewrite sees the complete file; resetOrientation
                // matches the pixels already rotated above.
                ImageCompress.replaceExif(imgPath, targetPath, resetOrientation = true)
                ImageCompress.logExifSnapshot("moving.afterReplace.target", targetPath)
            }
        } catch (e: Exception) {
            // Every exception inside the block, including I/O and EXIF errors, collapses into 400;
            // the finally cleanup still runs.
            return 400
        } finally {
            if (standardizedVideoFile.path == stdPath) {
                standardizedVideoFile.delete()
            }
        }
        return 0
    }

}
