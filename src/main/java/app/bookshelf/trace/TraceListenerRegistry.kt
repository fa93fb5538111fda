/*
 * Groups trace sinks by the filter they were registered with, in a concurrent map that is exposed
 * read-only through listeners. Adding under a known filter appends to that filter's list, and a
 * new filter gets a fresh one-element list.
 */
package app.bookshelf.trace

import com.uc.application.novel.bookshelf.data.core.trace.TraceFilter
import java.util.concurrent.ConcurrentHashMap

class TraceListenerRegistry {
    private val listenerMap = ConcurrentHashMap<TraceFilter, MutableList<TraceSink>>()

    val listeners: Map<TraceFilter, List<TraceSink>>
        get() = listenerMap

    fun addListener(
        filter: TraceFilter,
        callback: TraceSink,
    ) {
        val list = listenerMap[filter]
        if (list != null) {
            list.add(callback)
        } else {
            listenerMap[filter] = mutableListOf(callback)
        }
    }
}
