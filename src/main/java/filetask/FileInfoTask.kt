/*
 * Refreshes one file's stored record: an ignored path ends the task with no storing and no
 * callback. Image and video files first get a hash or a digest. The record is then merged with any
 * stored entry for the same path and either updated or inserted. The DAO comes from ThreadHost,
 * and the host is closed before the listener gets the DAO's integer result.
 */
package filetask

import android.os.SystemClock
import android.text.TextUtils
import com.alrivik.files.db.FileEnum
import filedigest.FileDigestUtils
import app.filetype.FileHashUtils
import app.live.scan.FileUtils
import java.io.File

class FileInfoTask(
    val storage: ClickThrottle,
    val callback: FileScanNotifier.FileScanListener?
) : Runnable {
    override fun run() {
        val start = SystemClock.elapsedRealtime()
        if (FileUtils.isIgnoredPath(storage.getFilePath(), true)) {
            return
        }

        val cache = ThreadHost.getInstance().getDao()
        if (storage.getFileType() == FileEnum.FileType.image || storage.getFileType() == FileEnum.FileType.video) {
            // Hashing failures are swallowed, so the record is still saved without the hash or
            // digest.
            try {
                val file = File(storage.getFilePath())
                if (file.isFile) {
                    // m3u8 playlists get a content hash, other media files a digest if none is stored yet
                    if (file.name.endsWith(".m3u8")) {
                        // The content hash is taken only when the recorded size does not exceed
                        // the file's current length.
                        if (storage.getFileSize() <= file.length()) {
                            storage.setContentHash(FileHashUtils.hash(file))
                        }
                    }else{
                        // An existing digest is kept; only an empty one is computed.
                        if (TextUtils.isEmpty(storage.getFileDigest())) {
                            storage.setFileDigest(FileDigestUtils.digest(storage.getFilePath()))
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
        val item = FileScanNotifier.findByPath(storage.getFilePath())
        val filter: Int
        if (item != null) {
            // an unchanged size lets the stored record's data be reused
            if (item.getFileSize() == storage.getFileSize()) {
                storage.setMetaData(item.getMetaData())
                storage.setExtraInfo(item.getExtraInfo())
                storage.setAttributes(item.getAttributes())
            }
            // Existing entries are updated, and new ones are inserted as a one-item list.
            filter = (cache as FileStorageDao).update(storage)
        } else {
            filter = (cache as FileStorageDao).insert(listOf(storage))
        }
        ThreadHost.getInstance().close()
        callback?.onResult(filter)
    }
}
