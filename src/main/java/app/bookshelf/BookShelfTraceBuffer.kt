/*
 * Trace sink that keeps every entry it receives by pushing it onto the given BookShelfTraceHolder.
 */
package app.bookshelf

import app.bookshelf.trace.TraceSink
import com.uc.application.novel.bookshelf.data.core.trace.BookShelfTraceEntry
import com.uc.application.novel.bookshelf.data.core.trace.TraceRecorder

class BookShelfTraceBuffer(
    private val tracer: BookShelfTraceHolder
) : TraceSink {

    override fun onEntry(recorder: TraceRecorder, entry: BookShelfTraceEntry) {
        tracer.push(entry)
        // 带换行和缩进的文本可读性更高
        entry.asString(includeHeader = true, includeLocation = true)
    }
}
