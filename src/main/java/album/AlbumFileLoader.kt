/*
 * Loads the device's images from the MediaStore into FileData records. loadFromMediaStore queries
 * the external images table, newest first, and hands the cursor to readCursor, which turns each
 * row into a FileData. loadImages instead hands paging to ImageMediaQuery. A remote config flag,
 * read once per instance, switches readCursor between two modes: a checked mode that filters by
 * file type and builds each content URI at once, and an optimized mode that skips the filter and
 * defers the URI.
 */
package album

import android.Manifest
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

import com.uc.sdk.ulog.ULog
import com.alrivik.filepicker.model.FileData
import com.alrivik.filepicker.model.IAlbumFileLoader
import com.alrivik.services.permission.PermissionRequester

import appcontext.AppContextHolder

import app.files.FileUtils
import app.files.FileUtils2

import cms.CmsConfig

import java.util.ArrayList

class AlbumFileLoader : IAlbumFileLoader {

    /**
     * Read once when the loader is constructed, with a default of false; because it is a val,
     * later config changes do not reach an existing instance.
     */
    private val optimizeLoad = CmsConfig.getBoolean(
        "cms_scan_android_optimize_load_album_image",
        false
    )

    /**
     * Consumes the cursor from its current position to the end and does not close it, so the
     * caller owns closing. A null cursor yields an empty list.
     */
    private fun readCursor(cursor: Cursor?): MutableList<FileData> {
        if (cursor == null) return ArrayList()

        // In optimized mode the list is presized to the row count plus 10 spare slots, so appends
        // rarely need to grow it.
        val fileDataList: MutableList<FileData> =
            if (optimizeLoad) ArrayList(cursor.count + 10) else ArrayList()

        while (cursor.moveToNext()) {
            //判断是图片类型的文件
            val path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
            // Checked mode drops any row whose path FileUtils.isImageFile rejects; optimized mode
            // keeps every row the query returned.
            if (!optimizeLoad && !FileUtils.isImageFile(path)) continue

            val data = FileData()
            data.displayName = FileUtils2.getPathTail(path)
            data.fullPath = path
            // Each optional column is read in its own try, so a missing or unreadable column
            // leaves only that field at its default and the row is still added.
            try {
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                data.id = id
                if (!optimizeLoad) {
                    // Builds the item URI by appending the id, so id 42 gives the external images
                    // URI followed by /42. If reading the id throws, no URI is set.
                    val imageUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                        .appendPath(id.toString()).build()
                    data.imageUri = imageUri
                } else {
                    data.setImageUriDelayBuild()
                }
            } catch (_: Exception) { }
            try {
                val size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE))
                data.size = size
            } catch (_: Exception) { }
            try {
                // DATE_MODIFIED is stored in seconds, and multiplying by 1000 gives milliseconds,
                // so 5 becomes 5000.
                val modifyTime = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)) * 1000
                data.modifyTime = modifyTime
            } catch (_: Exception) { }
            try {
                // Width and height are assigned only after both reads succeed, so a failure on
                // either one leaves both unset.
                val width = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH))
                val height = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT))
                data.width = width
                data.height = height
            } catch (_: Exception) { }
            fileDataList.add(data)
        }
        return fileDataList
    }

    /**
     * Paged loading does not use readCursor; index and offset pass straight to ImageMediaQuery.
     */
    override fun loadImages(index: Int, offset: Int): MutableList<FileData> {
        val fileDataList: MutableList<FileData> = ImageMediaQuery.loadImage(index, offset)
        return fileDataList
    }

    override fun loadFromMediaStore(): MutableList<FileData> {
        val contentResolver = AppContextHolder.getContentResolver()
        if (contentResolver == null) {
            ULog.e("AlbumFileLoaderImpl", "loadFromMediaStore contentResolver is null")
            return ArrayList<FileData>()
        }
        // Asks for storage read permission, then goes on to the query as soon as the request call
        // returns.
        PermissionRequester.getInstance().request(
            AppContextHolder.getContext(),
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        var fileList: MutableList<FileData> = ArrayList()
        try {
            // Sorting by DATE_MODIFIED descending puts the newest images first. DISPLAY_NAME is
            // projected, but readCursor takes the name from the path tail instead.
            val cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT
            ), null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
            )
            if (cursor != null) {
                try {
                    fileList = readCursor(cursor)
                } finally {
                    cursor.close()
                }
            } else {
                ULog.e("AlbumFileLoaderImpl", "loadFromMediaStore cursor is null")
            }
        } catch (e: Exception) {
            ULog.e("AlbumFileLoaderImpl", "loadFromMediaStore error: " + e.message)
        }
        return fileList
    }
}
