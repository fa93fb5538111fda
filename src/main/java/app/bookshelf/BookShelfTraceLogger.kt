/*
 * Trace sink that writes every entry as an info log labelled BookShelfFullTrace, formatted with
 * its header and location.
 */
package app.bookshelf

import app.bookshelf.trace.TraceSink
import com.norveza.platform.framework.api.LogApi
import com.uc.application.novel.bookshelf.data.core.trace.BookShelfTraceEntry
import com.uc.application.novel.bookshelf.data.core.trace.TraceRecorder
import locator.ServiceLocator

class BookShelfTraceLogger() : TraceSink {

    override fun onEntry(recorder: TraceRecorder, entry: BookShelfTraceEntry) {
        // The log service is looked up from ServiceLocator on each entry rather than held.
        ServiceLocator.get(LogApi::class.java).i(
            "BookShelfFullTrace",
            entry.asString(
                includeHeader = true,
                includeLocation = true
            ),
        )
    }
}
