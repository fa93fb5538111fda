/*
 * Rejects entries flagged debug-only, as well as log entries at DEBUG level or lower. Any other
 * entry that is not debug-only passes, whatever its type.
 */
package app.bookshelf.trace

import com.uc.application.novel.bookshelf.data.core.trace.BookShelfTraceEntry
import com.uc.application.novel.bookshelf.data.core.trace.TraceFilter

class NonDebugFilter : TraceFilter {
    override fun matches(it: BookShelfTraceEntry) =
        !it.isDebugOnly() &&
            (
                it !is BookShelfTraceEntry.LogEntry ||
                    it.getLogLevel() > BookShelfTraceEntry.LogEntry.Level.DEBUG
            )
}
