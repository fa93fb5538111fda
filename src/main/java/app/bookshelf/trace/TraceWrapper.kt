/*
 * Wraps the receiving TraceRecorder in a new TraceSession each time it is called.
 */
package app.bookshelf.trace

import com.uc.application.novel.bookshelf.data.core.trace.TraceRecorder
import com.uc.application.novel.bookshelf.data.core.trace.TraceSession

fun TraceRecorder.wrap(): TraceSession {
    return TraceSession(this)
}
