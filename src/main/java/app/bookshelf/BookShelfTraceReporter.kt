/*
 * Trace sink that reports only assert and throwable entries to the novel SDK task service's
 * logException under category "bookshelf"; any other entry returns early and is not reported.
 */
package app.bookshelf

import android.util.Log
import app.bookshelf.trace.TraceSink
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.bookshelf.data.core.trace.BookShelfTraceEntry
import com.uc.application.novel.bookshelf.data.core.trace.TraceRecorder

class BookShelfTraceReporter : TraceSink {
    override fun onEntry(recorder: TraceRecorder, entry: BookShelfTraceEntry) {
        val category = "bookshelf"
        // Throwable entries use their full stack trace text as the tag; every other entry uses its
        // toString.
        val tag = (entry as? BookShelfTraceEntry.ThrowableEntry)?.let {
            Log.getStackTraceString(it.getThrowable())
        } ?: entry.toString()
        val extra = mutableMapOf<String, String>()
        // Assert entries are reported without a throwable, while throwable entries pass theirs
        // along and also put its toString in extra.
        val throwable: Throwable?
        when (entry) {
            is BookShelfTraceEntry.AssertEntry -> {
                extra["wanted"] = "null"
                extra["actual"] = "null"
                throwable = null
            }

            is BookShelfTraceEntry.ThrowableEntry -> {
                extra["throwable"] = entry.getThrowable().toString()
                throwable = entry.getThrowable()
            }

            else -> return
        }

        NovelSDKEngine.getInstance().taskService.logException(
            category,
            tag,
            extra,
            throwable
        )
    }
}
