package app.bookshelf.trace

import com.uc.application.novel.bookshelf.data.core.trace.BookShelfTraceEntry
import com.uc.application.novel.bookshelf.data.core.trace.TraceRecorder

/**
 * Receives the bookshelf trace entries whose filter matched; the recorder that produced the entry
 * is passed along with it.
 */
interface TraceSink {
    fun onEntry(recorder: TraceRecorder, entry: BookShelfTraceEntry)
}
