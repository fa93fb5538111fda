/*
 * Keeps only failure entries: every assert entry, plus method-end entries whose result is a
 * Throwable; all other entries are rejected.
 */
package app.bookshelf.trace

import com.uc.application.novel.bookshelf.data.core.trace.BookShelfTraceEntry
import com.uc.application.novel.bookshelf.data.core.trace.TraceFilter

class ErrorEntryFilter : TraceFilter {
    override fun matches(it: BookShelfTraceEntry): Boolean =
        it is BookShelfTraceEntry.AssertEntry ||
            (it is BookShelfTraceEntry.EndMethodEntry && it.getResult() is Throwable)
}
