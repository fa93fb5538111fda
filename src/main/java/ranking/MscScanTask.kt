/*
 * Walks every partition of a mass-storage device from its root and publishes a FileEntry for each
 * recognised file under a "/DCIM" path. It runs in AbsScanTask's background step and calls
 * publishProgress once per file. Both device and deviceInfo must be non-null.
 */
package ranking

import com.alrivik.usbextend.AbsScanTask
import com.alrivik.usbextend.ScanListener
import com.alrivik.usbextend.UsbLog
import com.alrivik.usbextend.model.DeviceProtocol
import com.alrivik.usbextend.model.FileType
import massstorage.UsbMassStorageDevice
import usb.file.UsbFile
import usbmodel.DeviceInfo2
import usbmodel.FileEntry
import usbutil.FileHelper
import java.util.Arrays
import java.util.UUID

/**
 * AsyncTask to scan files.
 */
open class MscScanTask(private val device: UsbMassStorageDevice?, deviceInfo: DeviceInfo2?, l: ScanListener?) :
    AbsScanTask(deviceInfo, l) {

    @Throws(Exception::class)
    private fun scanDirectory(dir: UsbFile) {
        // A null listing ends this directory quietly.
        val files = dir.listFiles() ?: return
        // Entries are visited, and therefore published, in the order given by
        // ScoreDescendingComparator.
        Arrays.sort(files, ScoreDescendingComparator())
        for (f in files) {
            // The filter applies to directories too, so only directories whose own path contains
            // "/DCIM" are descended into.
            if (f.getPath().contains("/DCIM") ) {
                if (f.isDirectory()) {
                    scanDirectory(f)
                } else {
                    val type = FileHelper.getFileType(f.name);
                    if (type != FileType.UNKNOWN) {
                        var path = f.parent?.path;
                        //根据DCIM裁剪路径，
                        val index = path!!.indexOf("/DCIM")
                        if (index > 0)
                            path = path.substring(index - 1)
                        // Drops the milliseconds part, so 1234567 becomes 1234000.
                        val time = (f.lastModified() / 1000) * 1000 //毫秒
                        // Checked before each publish, so nothing more is reported after
                        // cancellation even though outer loops keep iterating.
                        if (state == AbsScanTask.State.cancelled)
                            return
                        // Each entry gets a fresh random id, so ids differ between scans of the
                        // same file.
                        publishProgress(
                            FileEntry(
                                UUID.randomUUID().toString(),
                                f.name,
                                path,
                                f.length,
                                type,
                                time,
                                deviceInfo!!.getSerialNumber(),
                                DeviceProtocol.MSC,
                                f,
                            )

                        )
                    }
                }
            }
        }
    }

    override fun scanTaskInBackground() {
        try {
            // A null device throws here and is logged by the outer catch, so nothing is scanned.
            val childList = device!!.partitions
            // An exception stops only the partition it occurs in; it is logged and the rest are scanned.
            childList.forEach { item ->
                run {
                    try {
                        scanDirectory(item.fileSystem.rootDirectory)
                    } catch (e: Exception) {
                        UsbLog.log("scanTaskInBackground(MSC) partition:" + e.localizedMessage)
                    }
                }
            }
        } catch (e: Exception) {
            UsbLog.log("scanTaskInBackground(MSC):" + e.localizedMessage)
        }

    }

}
