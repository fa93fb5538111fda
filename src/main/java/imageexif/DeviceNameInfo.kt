package imageexif

import androidx.exifinterface.media.ExifInterface
import java.io.File

/**
 * EXIF helpers of uploaded camera photos: reading a photo's EXIF, telling whether it already
 * carries a location, and writing a location into it.
 */
object DeviceNameInfo {

    /** The EXIF of the image file at [path]; null when there is no such file or it has none. */
    @JvmStatic
    fun readExif(path: String?): ExifInterface? {
        if (path.isNullOrEmpty() || !File(path).isFile) return null
        return try {
            ExifInterface(path)
        } catch (e: Exception) {
            null
        }
    }

    /** Whether the EXIF holds GPS coordinates. */
    @JvmStatic
    fun hasGeoLocation(exif: ExifInterface): Boolean {
        val latLong = FloatArray(2)
        return exif.getLatLong(latLong)
    }

    /** Writes the coordinates into the EXIF and saves them to its file. */
    @JvmStatic
    fun writeGeoLocation(exif: ExifInterface, latitude: Double, longitude: Double) {
        exif.setLatLong(latitude, longitude)
        exif.saveAttributes()
    }
}
