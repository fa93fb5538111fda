package downloadsupport

import com.uc.framework.fileupdown.download.FileDownloadRecord
import java.util.UUID

/** Keeps the record ids of a download session unique. */
object DownloadRecordIds {

    /**
     * Gives every record whose id is empty, already among [existIds] or repeated earlier in
     * [records] a new random id (a UUID, as upload records get), so no two records of the
     * session share one. Null records are skipped.
     */
    @JvmStatic
    fun ensureUniqueIds(records: List<FileDownloadRecord?>?, existIds: Collection<String?>?) {
        if (records.isNullOrEmpty()) return
        val used = HashSet<String>()
        existIds?.forEach { id -> if (!id.isNullOrEmpty()) used.add(id) }
        for (record in records) {
            if (record == null) continue
            val id = record.recordId
            if (!id.isNullOrEmpty() && used.add(id)) continue
            var newId: String
            do {
                newId = UUID.randomUUID().toString()
            } while (!used.add(newId))
            record.recordId = newId
        }
    }
}
