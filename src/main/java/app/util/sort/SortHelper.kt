package app.util.sort

import com.uc.framework.fileupdown.download.FileDownloadRecord
import java.io.File

/**
 * Gives download records file names that clash with no path of their session and no file on disk.
 */
object SortHelper {

    /**
     * usedPaths holds the full paths (directory + name) the session's records already use. A record
     * whose path is taken, or whose file exists, gets "name(1).ext", "name(2).ext", ... — the first
     * free one; each chosen path is added to usedPaths so later records in the list avoid it too.
     */
    @JvmStatic
    fun resolveNameConflicts(records: List<FileDownloadRecord>, usedPaths: MutableSet<String>) {
        for (record in records) {
            val dir = record.filePath ?: continue
            val name = record.fileName ?: continue
            val dot = name.lastIndexOf('.')
            val base = if (dot > 0) name.substring(0, dot) else name
            val ext = if (dot > 0) name.substring(dot) else ""
            var candidate = name
            var index = 1
            while (usedPaths.contains(File(dir, candidate).path) || File(dir, candidate).exists()) {
                candidate = "$base($index)$ext"
                index++
            }
            record.fileName = candidate
            usedPaths.add(File(dir, candidate).path)
        }
    }
}
