package album

import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import appcontext.AppContextHolder
import com.alrivik.filepicker.model.FileData
import com.uc.sdk.ulog.ULog

/**
 * Pages of the media store's photos (or videos), read straight from the content resolver. A page
 * is [start] rows in and [count] rows long (-1: all the rest). Without a resolver, without read
 * permission or on any error the page is empty.
 */
object ImageMediaQuery {

    private const val TAG = "ImageMediaQuery"

    private val PROJECTION = arrayOf(
        MediaStore.MediaColumns._ID,
        MediaStore.MediaColumns.SIZE,
        MediaStore.MediaColumns.DATA,
        MediaStore.MediaColumns.DATE_MODIFIED,
        MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.WIDTH,
        MediaStore.MediaColumns.HEIGHT
    )

    /** One page of photos, newest first (the album picker's batches). */
    @JvmStatic
    fun loadImage(start: Int, count: Int): MutableList<FileData> = queryImages(start, count)

    /** One page of photos, newest first. */
    @JvmStatic
    fun queryImages(start: Int, count: Int): MutableList<FileData> =
        queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, start, count)

    /**
     * One page of the media of [type] ("video" for videos, photos otherwise), oldest first when
     * [ascending], handed to [callback] on the calling thread.
     */
    @JvmStatic
    fun query(type: String, ascending: Boolean, start: Int, count: Int, callback: ValueCallback<List<FileData>>?) {
        val collection = if (type == "video") {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val files = queryMedia(collection, ascending, start, count)
        callback?.onReceiveValue(files)
    }

    private fun queryMedia(collection: Uri, ascending: Boolean, start: Int, count: Int): MutableList<FileData> {
        val files = ArrayList<FileData>()
        if (count == 0) return files
        val resolver = AppContextHolder.getContentResolver() ?: return files
        val order = MediaStore.MediaColumns.DATE_MODIFIED + if (ascending) " ASC" else " DESC"
        try {
            resolver.query(collection, PROJECTION, null, null, order)?.use { cursor ->
                if (start > 0 && !cursor.moveToPosition(start - 1)) return files
                while ((count < 0 || files.size < count) && cursor.moveToNext()) {
                    files.add(readRow(cursor, collection))
                }
            }
        } catch (e: Exception) {
            ULog.e(TAG, "query error: " + e.message)
        }
        return files
    }

    private fun readRow(cursor: Cursor, collection: Uri): FileData {
        val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
        val data = FileData()
        // The file name: the path after its last separator.
        data.displayName = path?.substringAfterLast('/')
        data.fullPath = path
        val id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
        data.id = id
        data.imageUri = collection.buildUpon().appendPath(id.toString()).build()
        data.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE))
        // DATE_MODIFIED is in seconds.
        data.modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)) * 1000
        data.width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH))
        data.height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT))
        return data
    }
}
