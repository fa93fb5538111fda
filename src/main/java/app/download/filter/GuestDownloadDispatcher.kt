/*
 * Keeps a concurrent map from download source to filter; register fills it and dispatch looks
 * records up by source.
 */
package app.download.filter

import com.uc.framework.fileupdown.download.FileDownloadRecord
import java.util.concurrent.ConcurrentHashMap

// Hands guest downloads to the handler registered for their download source.
class GuestDownloadDispatcher {
    private val handlers = ConcurrentHashMap<String, DownloadRecordFilter>()

    /**
     * Returns true once a guest record's source has a handler, whatever matches returns; null,
     * non-guest or unregistered records give false.
     */
    fun dispatch(record: FileDownloadRecord?): Boolean {
        if (record != null && record.isGuestDl) {
            val source = record.downloadSource
            val filter = handlers[source]
            if (filter != null) {
                filter.matches(record)
                return true
            }
        }
        return false
    }

    /**
     * Empty sources and null handlers are ignored; a repeated source replaces its earlier handler.
     */
    fun register(source: String, handler: DownloadRecordFilter?) {
        if (source.isEmpty() || handler == null) {
            return
        }
        handlers[source] = handler
    }
}
