/*
 * Supplies a trace filter whose matches check returns true for every entry, so nothing is filtered
 * out.
 */
package app.bookshelf.trace

import com.uc.application.novel.bookshelf.data.core.trace.BookShelfTraceEntry
import com.uc.application.novel.bookshelf.data.core.trace.TraceFilter

class AcceptAllFilter : TraceFilter {
    override fun matches(it: BookShelfTraceEntry): Boolean = true
}
