package upload

import android.webkit.MimeTypeMap
import com.alrivik.filepicker.model.FileData
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import uploaditem.ImageItem2

/**
 * Turns files picked or shot in the album into items of the chat's upload bar: an image becomes
 * an image item (with its size, suffix and mime type), any other file a plain item named as the
 * album shows it. [source] says where the files came from (such as "half_album").
 */
object UploadItemConverter {

    @JvmStatic
    fun convert(files: List<FileData>, source: String): List<UploadItem> {
        val items = ArrayList<UploadItem>(files.size)
        for (file in files) {
            val path = file.fullPath ?: continue
            val suffix = path.substringAfterLast('.', "").lowercase().takeIf { it.isNotEmpty() }
            val item: UploadItem = if (file.type == "image") {
                val mimeType = suffix?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }
                ImageItem2(path, false, file.size, suffix, mimeType).also { it.source = source }
            } else {
                UploadItem(path)
            }
            item.name = file.displayName ?: path.substringAfterLast('/')
            item.mOriginUrl = path
            items.add(item)
        }
        return items
    }
}
