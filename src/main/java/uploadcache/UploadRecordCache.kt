package uploadcache

import com.uc.framework.fileupdown.upload.FileUploadRecord
import java.util.concurrent.ConcurrentHashMap

/**
 * Counts, per upload record, the parts that finished well and badly while the record uploads;
 * the counts are dropped when the record ends.
 */
object UploadRecordCache {

    /** The part counts of one record. */
    class PartCounts {
        @Volatile var succeeded: Int = 0
        @Volatile var failed: Int = 0
    }

    private val counts = ConcurrentHashMap<String, PartCounts>()

    /** A part of the record finished. */
    @JvmStatic
    fun onFinished(record: FileUploadRecord, success: Boolean) {
        val id = record.getRecordId() ?: return
        val c = counts.getOrPut(id) { PartCounts() }
        synchronized(c) {
            if (success) c.succeeded++ else c.failed++
        }
    }

    /** The counts of the record, or null when none were kept. */
    @JvmStatic
    fun get(recordId: String?): PartCounts? = recordId?.let { counts[it] }

    @JvmStatic
    fun remove(recordId: String?) {
        if (recordId != null) counts.remove(recordId)
    }
}
