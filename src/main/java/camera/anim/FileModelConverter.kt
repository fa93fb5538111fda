package camera.anim

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileGroup
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel
import java.util.Collections
import java.util.WeakHashMap

/**
 * Turns the recent-files card's files into the records its actions and stats take. The card tags
 * each file with the group entry it was listed under (its time, path label, duration text and the
 * entry itself); a record made from a tagged file carries the entry's time and file count.
 */
object FileModelConverter {

    private class Tag {
        var durationText: String? = null
        var label: String? = null
        var time: Long? = null
        var source: CloudFileGroup.Item? = null
    }

    private val tags: MutableMap<FileModel, Tag> = Collections.synchronizedMap(WeakHashMap())

    private fun tagOf(file: FileModel): Tag = synchronized(tags) { tags.getOrPut(file) { Tag() } }

    /** The group entry's duration, formatted for display. */
    @JvmStatic
    fun setDuration(file: FileModel, durationText: String?) {
        tagOf(file).durationText = durationText
    }

    /** The path of the group entry the file was listed under. */
    @JvmStatic
    fun setLabel(file: FileModel, label: String?) {
        tagOf(file).label = label
    }

    /** The group entry's time (ms). */
    @JvmStatic
    fun setTime(file: FileModel, time: Long) {
        tagOf(file).time = time
    }

    @JvmStatic
    fun setSource(file: FileModel, source: CloudFileGroup.Item?) {
        tagOf(file).source = source
    }

    /** How many files the entry the file was listed under holds; 1 for a file listed alone. */
    @JvmStatic
    fun relatedCount(file: FileModel): Int {
        val source = tags[file]?.source ?: return 1
        return maxOf(1, source.files.size)
    }

    /** The file as a one-file record, at the time of its group entry (else its update time). */
    @JvmStatic
    fun convert(file: FileModel): CloudFileItem {
        val tag = tags[file] ?: return CloudFileItem.convert(file)
        val time = tag.time ?: file.updatedAt ?: 0L
        return CloudFileItem(
            RecentFilesModel(
                eventTime = time,
                minTime = time,
                totalFiles = relatedCount(file),
                files = listOf(file),
            )
        )
    }

    @JvmStatic
    fun toCloudFileItem(file: FileModel): CloudFileItem = convert(file)
}
