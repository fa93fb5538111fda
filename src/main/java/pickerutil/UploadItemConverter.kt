package pickerutil

import album.AlbumItem
import com.alrivik.filepicker.model.FileData

/**
 * Turns files picked in the album picker into the items it hands back to its listeners
 * (ResultHandler): where the file lies, what it is, and [source], the picker part it was picked in
 * ("half_album", "album_pop").
 */
object UploadItemConverter {

    @JvmStatic
    fun toUploadItem(data: FileData, source: String): AlbumItem {
        val item = AlbumItem()
        item.id = data.id
        item.path = data.fullPath
        item.name = data.displayName
        item.fileName = data.displayName ?: data.fullPath?.substringAfterLast('/')
        item.type = data.type
        item.size = data.size
        item.duration = data.duration
        item.timestamp = data.modifyTime
        item.width = data.width
        item.height = data.height
        item.ratio = data.ratio.toString()
        item.thumbnail = data.thumbnail
        item.sourceType = "local"
        item.source = source
        item.from = source
        item.dataSource = data.dataSource
        return item
    }

    @JvmStatic
    fun convert(files: List<FileData>, source: String): List<AlbumItem> {
        return files.map { toUploadItem(it, source) }
    }
}
