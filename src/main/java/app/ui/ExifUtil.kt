package app.ui

import android.media.ExifInterface
import exif.ExifHelper
import java.io.IOException
import java.util.Locale

/**
 * EXIF by file path: whether a file carries it, copying it onto a re-encoded copy of the picture,
 * and which file suffixes can hold it.
 */
object ExifUtil {

    private val EXIF_SUFFIXES = setOf("jpg", "jpeg", "png", "webp", "heic", "heif", "dng")

    private val SHOT_TAGS = arrayOf(
        ExifInterface.TAG_ORIENTATION,
        ExifInterface.TAG_DATETIME,
        ExifInterface.TAG_MAKE,
        ExifInterface.TAG_MODEL,
        ExifInterface.TAG_GPS_LATITUDE
    )

    /** Whether the suffix (with or without case) names a format that holds EXIF. */
    @JvmStatic
    fun supportsExif(suffix: String?): Boolean {
        return suffix != null && suffix.lowercase(Locale.ROOT) in EXIF_SUFFIXES
    }

    /** Whether the file at path has readable EXIF with any tag that describes the shot. */
    @JvmStatic
    fun hasExif(path: String?): Boolean {
        val exif = ExifHelper.INSTANCE.readExif(path) ?: return false
        return SHOT_TAGS.any { tag -> exif.getAttribute(tag) != null }
    }

    /**
     * Copies the shot tags of the file at fromPath onto the file at toPath. With resetOrientation
     * the copy is marked upright, for a picture whose pixels were already turned. Returns whether
     * the target's EXIF was written.
     */
    @JvmStatic
    fun copyExif(fromPath: String?, toPath: String?, resetOrientation: Boolean): Boolean {
        val from = ExifHelper.INSTANCE.readExif(fromPath) ?: return false
        val to = ExifHelper.INSTANCE.readExif(toPath) ?: return false
        if (SHOT_TAGS.none { tag -> from.getAttribute(tag) != null }) {
            return false
        }
        ExifHelper.INSTANCE.copyExif(from, to)
        if (resetOrientation) {
            to.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL.toString())
            try {
                to.saveAttributes()
            } catch (e: IOException) {
                return false
            }
        }
        return true
    }
}
