/*
 * Watches the external MediaStore files URI and turns changed rows into scan work. The observer
 * passes each non-null change URI to a thread-pool task. scheduleScan then reads the row's path
 * and media type, buildScanItem checks the file against the scan filter, permissions and its
 * parent directories, and an accepted item is posted as a ScanTask. register() must run first,
 * since it stores the resolver that scheduleScan needs; all state lives in this single object.
 */
package media2

import android.content.ContentResolver
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import app.saf.SafUtils
import appcontext.AppContextHolder
import com.uc.util.base.thread.ThreadPoolManager
import com.alrivik.files.scan.ScanFilter
import com.alrivik.files.util.FileThreadManager
import com.alrivik.services.permission.PermissionsUtil
import filetask.ScanItem
import filetask.ScanTask
import scanmodel.ScanEntry
import scanmodel.ScanItemFactory
import scanmodel.ScanKind
import java.io.File
import java.util.Objects

internal object MediaStoreWatcher {
    private var resolver: ContentResolver? = null
    private var observer: ContentObserver? = null
    private var registered = false
    /**
     * From API 29 the observer also hears changes to URIs below the files URI; on older versions
     * it is registered without that flag.
     */
    private var notifyForDescendants: Boolean = Build.VERSION.SDK_INT >= 29

    private class MediaChangeObserver(handler: Handler?) : ContentObserver(handler) {
        /**
         * A null URI is ignored, and the query itself runs off the observer callback.
         */
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            if (uri == null) return
            val task: Runnable = ScheduleScanRunnable(uri)
            val mode = FileThreadManager.DEFAULT_MODE
            ThreadPoolManager.execute(task, null, 10)
        }
    }

    fun scheduleScan(uri: Uri) {
        // Returns at once until register() has stored a resolver.
        val r = resolver ?: return
        val projection = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE)
        var cursor: Cursor? = null
        try {
            try {
                cursor = r.query(uri, projection, null, null, null)
            } catch (e: Exception) {
                // A failing query is treated the same as a null cursor, so nothing is scanned.
                cursor = null
            }
            if (cursor == null) return
            try {
                // Only the first row of the result is read.
                if (!cursor.moveToFirst()) return
                val dataCol = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                val typeCol = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)
                val path = cursor.getString(dataCol)
                val mediaType = cursor.getInt(typeCol)
                // Rows with any media type other than these four values are dropped before the
                // file is touched.
                if (mediaType != 1 && mediaType != 2 && mediaType != 3 && mediaType != 6) return
                // A null DATA value throws here and is caught below, so the row is skipped.
                val item = buildScanItem(path!!, mediaType)
                if (item != null) {
                    Objects.toString(uri)
                    val scanTask = ScanTask(item, ErrorHandler(item))
                    FileThreadManager.post(3, scanTask)
                }
            } catch (e: Exception) {
                Objects.toString(uri)
                e.toString()
            }
        } finally {
            // Runs on every exit, including the early returns above.
            if (cursor != null && !cursor.isClosed) cursor.close()
        }
    }

    /**
     * Returns null for an empty path, a missing or non-regular file, a filter rejection, an
     * unreadable file, or a rejected parent directory.
     */
    private fun buildScanItem(path: String, mediaType: Int): ScanItem? {
        if (TextUtils.isEmpty(path)) return null
        val file = File(path)
        if (!file.isFile || !file.exists()) return null
        val leaf = ScanEntry(file, false)
        val filter = ScanFilter.of(leaf.scanType)
        // Used only when storageStatus is 1, where it waives the readability check.
        val isRegisteredMediaType = (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                || mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                || mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)
        if (!filter.accepts(leaf)) return null
        // Scoped storage gives 10 with all-files access, 1 with plain storage permission, else 0;
        // without scoped storage, storage permission gives 10, else 0.
        val storageStatus = if (SafUtils.isScopedStorage()) {
            if (PermissionsUtil.hasAllFilesAccess()) {
                10
            } else if (PermissionsUtil.hasStoragePermission()) {
                1
            } else {
                0
            }
        } else if (PermissionsUtil.hasStoragePermission()) {
            10
        } else {
            0
        }
        when (storageStatus) {
            // Under status 1, an unreadable image, video or audio file is still kept, while an
            // unreadable file of any other type is dropped.
            1 -> if (!isRegisteredMediaType && !file.canRead()) return null
            10 -> { /* full access: treated as readable without checking */ }
            else -> if (!file.canRead()) return null
        }
        // Walk up the parents until a root entry; abort if one before it fails the filter
        var f: File? = leaf.file.parentFile
        while (f != null) {
            val e = ScanEntry(f, true)
            // Parents are judged with the leaf's scan type, not their own.
            e.scanType = leaf.scanType
            if (e.kind == ScanKind.ROOT) break
            if (!filter.acceptsParent(e)) return null
            f = f.parentFile
        }
        // Reached when a root entry is found or the parent chain runs out.
        return ScanItemFactory.create(leaf, true)
    }

    fun register() {
        if (registered) return
        // The flag is set before the try, so after a failed registration later calls still return
        // at the first check.
        registered = true
        try {
            resolver = AppContextHolder.getContext().contentResolver
            observer = MediaChangeObserver(null)
            resolver?.registerContentObserver(MediaStore.Files.getContentUri("external"), notifyForDescendants, observer!!)
        } catch (e: Throwable) {
            e.toString()
        }
    }
}
