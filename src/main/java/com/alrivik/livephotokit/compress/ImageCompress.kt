package com.alrivik.livephotokit.compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import com.alrivik.livephotokit.LivePhotoUtil
import com.alrivik.livephotokit.exif.ExifInterfaceExtended
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Image steps of the motion photo converters: re-encoding the still image upright, copying the
 * EXIF tags from the source photo to the converted one, and logging the tags for diagnosis.
 */
object ImageCompress {

    private const val TAG = "ImageCompress"
    private const val QUALITY = 95
    private const val TAG_XMP = "Xmp"

    /** The EXIF tags copied from the source to the converted photo. */
    private val COPIED_TAGS = arrayOf(
        ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_ORIENTATION,
        ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_DATETIME_DIGITIZED,
        ExifInterface.TAG_SUBSEC_TIME, ExifInterface.TAG_SUBSEC_TIME_ORIGINAL, ExifInterface.TAG_SUBSEC_TIME_DIGITIZED,
        ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE,
        ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
        ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_EXPOSURE_TIME,
        ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_ISO_SPEED_RATINGS, ExifInterface.TAG_FOCAL_LENGTH,
        ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_FLASH,
    )

    /** Re-encodes the image at src as an upright JPEG at target; false when it cannot be read or written. */
    @JvmStatic
    fun compressImage(src: String, target: String): Boolean {
        return try {
            val orientation = ExifInterfaceExtended(src).getAttribute(ExifInterface.TAG_ORIENTATION)?.toIntOrNull() ?: 1
            val bitmap = BitmapFactory.decodeFile(src) ?: return false
            val upright = rotateBitmapInNeed(bitmap, orientation)
            FileOutputStream(target).use { out ->
                val ok = upright.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)
                upright.recycle()
                ok
            }
        } catch (e: Exception) {
            LivePhotoUtil.logD(TAG, "compressImage failed", src, e.message ?: "")
            false
        }
    }

    /** The bitmap turned and mirrored as the EXIF orientation says; the same bitmap for normal (1). */
    @JvmStatic
    fun rotateBitmapInNeed(bitmap: Bitmap, orientation: Int): Bitmap {
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.setScale(1f, -1f)
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
            else -> return bitmap
        }
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (rotated != bitmap) {
            bitmap.recycle()
        }
        return rotated
    }

    /**
     * Copies the EXIF tags of src onto target. xmpContent, when given, becomes the XMP packet;
     * resetOrientation marks the pixels as already upright; resolvedDateTimeMillis, when given,
     * replaces the capture dates.
     */
    @JvmStatic
    @JvmOverloads
    fun replaceExif(
        src: String,
        target: String,
        xmpContent: String? = null,
        resetOrientation: Boolean = false,
        resolvedDateTimeMillis: Long? = null,
    ) {
        try {
            val from = ExifInterfaceExtended(src)
            val to = ExifInterfaceExtended(target)
            for (tag in COPIED_TAGS) {
                val value = from.getAttribute(tag)
                if (value != null) {
                    to.setAttribute(tag, value)
                }
            }
            if (resetOrientation) {
                to.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL.toString())
            }
            if (resolvedDateTimeMillis != null) {
                val value = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(Date(resolvedDateTimeMillis))
                to.setAttribute(ExifInterface.TAG_DATETIME, value)
                to.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, value)
                to.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, value)
            }
            if (xmpContent != null) {
                to.setAttribute(TAG_XMP, xmpContent)
            }
            to.saveAttributes()
        } catch (e: Exception) {
            LivePhotoUtil.logD(TAG, "replaceExif failed", target, e.message ?: "")
        }
    }

    /** Logs the main EXIF tags of the file under that label. */
    @JvmStatic
    fun logExifSnapshot(label: String, path: String) {
        try {
            val exif = ExifInterfaceExtended(path)
            LivePhotoUtil.logD(
                TAG, label, path,
                "make=" + exif.getAttribute(ExifInterface.TAG_MAKE),
                "orientation=" + exif.getAttribute(ExifInterface.TAG_ORIENTATION),
                "datetime=" + exif.getAttribute(ExifInterface.TAG_DATETIME),
                "xmp=" + (exif.getAttribute(TAG_XMP)?.length ?: 0),
            )
        } catch (e: Exception) {
            LivePhotoUtil.logD(TAG, label, path, "unreadable: " + (e.message ?: ""))
        }
    }
}
