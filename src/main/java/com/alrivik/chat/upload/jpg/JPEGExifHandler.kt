/*
 * Adds GPS latitude and longitude to the EXIF data of camera-captured images before upload, when
 * the image has no location yet and a location can be obtained. Each check that fails returns
 * early, and most of them record a result in extra under "fill_image_exif" and
 * "fill_image_error_code". Every path returns the same fileInfo it was given; the only change is
 * to the EXIF data.
 */
package com.alrivik.chat.upload.jpg

import android.location.Location
import android.os.SystemClock
import com.uc.sdk.cms.CMSService
import com.alrivik.chat.qk_export.FileSourceType
import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat.upload.FileType
import com.alrivik.chat.upload.serivce.ConflictSelectListener
import imageexif.DeviceNameInfo
import locationservice.LocationServiceProvider

object JPEGExifHandler {
    /**
     * 填充拍照上传的图片的exif经纬度信息
     */
    suspend fun fillImageExifInfoIfNeed(
        fileInfo: ConflictSelectListener,
        logger: TraceLogger2?,
        extra: MutableMap<String, String>
    ): ConflictSelectListener {

        // Taken first so that "fill_image_cost" covers the whole call, including the location
        // request; it is reported only on success.
        val startTime = SystemClock.elapsedRealtime()
        val uploadFile = fileInfo.getFileInfo()
        logger?.info("ChatFile", "try fill image exif info.")
        if (uploadFile.fileType != FileType.image) {
            logger?.info("ChatFile", "fill exif skip, not image type.")
            extra["fill_image_exif"] = "0"
            extra["fill_image_error_code"] = "-1"
            return fileInfo
        }

        if (uploadFile.sourceType != FileSourceType.CAMERA) {
            logger?.info(
                "ChatFile",
                "fill exif skip, image source type=${uploadFile.sourceType.name}"
            )
            extra["fill_image_exif"] = "0"
            extra["fill_image_error_code"] = "-2"
            return fileInfo
        }

        // The feature is on unless the remote config is set to something other than "1"; a missing
        // key counts as "1".
        val enable = CMSService.getInstance().getParamConfig("cms_get_location_fix_exif_enable", "1")
        if ("1" != enable) {
            extra["fill_image_exif"] = "0"
            extra["fill_image_error_code"] = "-3"
            return fileInfo
        }

        try {
            logger?.info("ChatFile", "fill image exif info.")
            // If there is no readable EXIF, the call returns without writing either extra key.
            val exifInterface = DeviceNameInfo.readExif(uploadFile.filePath) ?: return fileInfo
            // An existing location is never overwritten (code -5).
            if (DeviceNameInfo.hasGeoLocation(exifInterface)) {
                logger?.info("ChatFile", "fill image exif info skip, exif has geo location")
                extra["fill_image_exif"] = "0"
                extra["fill_image_error_code"] = "-5"
                return fileInfo
            }
            val location: Location? = LocationServiceProvider.getService().requestLocation()
            if (location == null) {
                logger?.info("ChatFile", "fill image exif info skip, get location null")
                return fileInfo
            }
            // A result of exactly (0.0, 0.0) is treated as an invalid location rather than a real
            // place.
            if (location.latitude == 0.0 && location.longitude == 0.0) {
                logger?.info("ChatFile", "fill image exif info skip, get location invalid")
                extra["fill_image_exif"] = "0"
                extra["fill_image_error_code"] = "-4"
                return fileInfo
            }
            logger?.info(
                "ChatFile",
                "fill image exif info, latitude=${location.latitude}, longitude=${location.longitude}"
            )
            DeviceNameInfo.writeGeoLocation(exifInterface, location.latitude, location.longitude)
            extra["fill_image_exif"] = "1"
            extra["fill_image_error_code"] = "0"
            // The elapsed time in milliseconds, for example 1500 minus 1320 gives "180".
            extra["fill_image_cost"] = (SystemClock.elapsedRealtime() - startTime).toString()
            return fileInfo
        } catch (e: Exception) {
            logger?.error("ChatFile", "fill image exif info error, ${e.message}")
        }

        // Reached only after an exception in the try block, which gives code -6.
        extra["fill_image_exif"] = "0"
        extra["fill_image_error_code"] = "-6"
        return fileInfo
    }
}
