/*
 * Opens one USB mass-storage device and serves its camera files: openDevice finds the library
 * device matching the UsbDevice given to the constructor, initialises it and records its
 * DeviceInfo2. startScan then runs an MscScanTask that refills fileList, which later lookups read
 * by name or key through findFileEntry. Call openDevice before startScan, because the task is
 * built with the device and deviceInfo values held at that moment. getThumbnail and
 * getExpandFileInfo read file content through UsbFileInputStream, and closeDevice releases the
 * device.
 */
package ranking

import android.content.Context
import android.graphics.Bitmap
import android.hardware.usb.UsbDevice
import android.media.ThumbnailUtils
import android.os.AsyncTask
import androidx.exifinterface.media.ExifInterface
import appcontext.AppContextHolder
import com.alrivik.usbextend.DeviceManager2
import com.alrivik.usbextend.ScanListener
import com.alrivik.usbextend.UsbLog
import com.alrivik.usbextend.model.DeviceProtocol
import com.alrivik.usbextend.model.FileType
import massstorage.UsbMassStorageDevice
import usb.file.UsbFile
import app.partition.Partition
import usbmodel.DeviceInfo2
import usbmodel.ExpandFileInfo
import usbmodel.FileEntry
import usbutil.FileHelper
import usbutil.StreamCopier
import usbutil.UsbUtils
import util.UrlUtils
import java.io.File
import java.io.FileOutputStream

/**
 * Device manager for USB mass storage (MSC) devices.
 */
open class MscManager(context: Context, device: UsbDevice) : DeviceManager2(context, device) {
    private var device: UsbMassStorageDevice? = null

    private var deviceInfo: DeviceInfo2? = null

    private var scanTask: AsyncTask<*, *, *>? = null

    /**
     * Uses only the thumbnail embedded in the image's EXIF data, never the full image, then fits
     * it to THUMBNAIL_SIZE. OPTIONS_RECYCLE_INPUT lets the extracted EXIF bitmap be recycled. Any
     * exception is logged and gives null.
     */
    private fun createImageThumbnail(file: UsbFile): Bitmap? {
        var bmp: Bitmap? = null
        try {
            UsbFileInputStream(file).use { inputStream ->
                val exif = ExifInterface(inputStream)
                bmp = exif.thumbnailBitmap
            }

            val size = FileHelper.THUMBNAIL_SIZE
            return ThumbnailUtils.extractThumbnail(bmp, size.width, size.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
        } catch (e: Exception) {
            UsbLog.log("creThumbnailForImage:" + e.localizedMessage)
            return null
        }
    }

    private fun createVideoThumbnail(file: UsbFile): Bitmap? {
        // Video thumbnails are produced only when this boolean flag is true; otherwise every video
        // gets null.
        if (!UrlUtils.getBoolean("ro.global.feature.stream_video_thumbnail")) {
            return null
        }

        var bmp: Bitmap? = null

        try {
            // The stream is closed by use before the bitmap is returned.
            UsbFileInputStream(file).use { inputStream ->
                val ctx = AppContextHolder.getContext()
                val size = FileHelper.THUMBNAIL_SIZE
                bmp = com.MelvaLor.Apollo.ThumbnailUtils.createVideoThumbnailFromInputStream(
                    ctx, inputStream, 1000, size.width, size.height
                )
            }
        } catch (e: Exception) {
            UsbLog.log("creThumbnailForVideo:" + e.localizedMessage)
            return null
        }

        return bmp
    }


    override fun closeDevice() {
        try {
            // Clearing the field after close makes a repeated call do nothing; if close throws,
            // the field keeps its value.
            device?.let {
                it.close()
                device = null
            }
        } catch (e: Exception) {
            UsbLog.log("closeDevice:" + e.localizedMessage)
        }

    }

    override fun getDeviceInfo(): DeviceInfo2? {
        return deviceInfo
    }


    /**
     * Copies the whole file into the app cache directory under its own file name and returns info
     * pointing at that copy. Null is returned when the name is unknown, the type is UNKNOWN, the
     * copy reports failure, or anything throws. It shares the instance lock with getThumbnail.
     */
    @Synchronized
    override fun getExpandFileInfo(name: String): ExpandFileInfo? {
        val fileEntry = findFileEntry(name)
        try {
            if (fileEntry != null && fileEntry.getFileType() != FileType.UNKNOWN) {
                val usbFile = fileEntry.getFile() as UsbFile
                val cacheDir: File = AppContextHolder.getContext().cacheDir

                val cacheName = fileEntry.getFileName();
                val cacheFile = File(cacheDir, cacheName);
                // An older copy with the same name is removed before the stream copy writes the
                // new one.
                if (cacheFile.exists()) {
                    cacheFile.delete()
                }

                val cacheFilePath = cacheFile.absolutePath
                val ok = StreamCopier.copy(UsbFileInputStream(usbFile), FileOutputStream(cacheFilePath))
                if (ok) {
                    return FileHelper.createExpandFileInfo(fileEntry.getFileType(), cacheFilePath, fileEntry)
                }
            }
        } catch (e: Exception) {
            UsbLog.log("getExpandFileInfo:" + e.localizedMessage)
        }
        return null

    }

    /**
     * Images and videos use different thumbnail sources; UNKNOWN, other types and unknown keys all
     * give null.
     */
    @Synchronized
    override fun getThumbnail(key: String?): Bitmap? {
        val entry = findFileEntry(key)
        if (entry != null && entry.getFileType() != FileType.UNKNOWN) {
            val file = entry.getFile() as UsbFile
            return if (entry.getFileType() == FileType.IMAGE) {
                createImageThumbnail(file)
            } else if (entry.getFileType() == FileType.VIDEO) {
                createVideoThumbnail(file)
            } else {
                null
            }
        }
        return null
    }

    /**
     * Returns true only if USB is available, a matching device is found, init succeeds and it has
     * at least one partition. Otherwise, including when an exception is caught, it returns false.
     */
    fun openDevice(): Boolean {
        val rtn = false
        val _device = usbDevice
        val _context: Context = context
        if (UsbUtils.isUsbUnavailable(_context)) {
            return false
        }

        try {
            val devices = UsbMassStorageDevice.getMassStorageDevices(_context)
            for (dev in devices) {
                // Matching is by equality with the UsbDevice passed to the constructor; the first
                // match ends the search.
                if (dev.getUsbDevice() == _device) {
                    // The field is set before init, so it stays set even if init throws.
                    device = dev
                    dev.init()
                    // Missing serial, manufacturer or product names are stored as empty strings.
                    deviceInfo = DeviceInfo2(
                        _device.serialNumber ?: "",
                        _device.manufacturerName ?: "",
                        _device.productName ?: "",
                        DeviceProtocol.MSC
                    )
                    val partitions: List<Partition> = device!!.partitions
                    return !partitions.isEmpty()
                }
            }
        } catch (e: Exception) {
            UsbLog.log("MscManager.openDevice e:" + e.localizedMessage)
        }
        return rtn
    }


    /**
     * Wraps the caller's listener so this manager keeps its own copy of the results.
     */
    override fun startScan(listener: ScanListener?) {
        val task = MscScanTask(device, deviceInfo, object : ScanListener {
            override fun onStart(deviceInfo: DeviceInfo2) {
                // Each scan starts from an empty list, so results of a previous scan are replaced,
                // not merged.
                fileList.clear()
                listener?.onStart(deviceInfo)
            }

            override fun onFileFound(entry: FileEntry?) {
                fileList.add(entry);
                listener?.onFileFound(entry);
            }

            override fun onFinish(list: List<FileEntry?>?) {
                // The caller receives the accumulated fileList, not the list the task passes in.
                listener?.onFinish(fileList);
            }
        })
        scanTask = task
        task.execute()
    }

    override fun stopScan() {
        if (scanTask != null
            && !scanTask!!.isCancelled()
        ) {
            // Cancels only an existing task that is not already cancelled; the scan loop stops
            // publishing once it sees the cancelled state.
            scanTask!!.cancel(true)
        }
    }
}
