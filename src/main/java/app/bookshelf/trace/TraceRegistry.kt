/*
 * Forwards registration and listener lookup to one private TraceListenerRegistry. Every caller
 * therefore shares a single listener map.
 */
package app.bookshelf.trace

import com.uc.application.novel.bookshelf.data.core.trace.TraceFilter

object TraceRegistry {
    fun addListener(
        filter: TraceFilter,
        callback: TraceSink,
    ) {
        registry.addListener(filter, callback)
    }

    val listeners: Map<TraceFilter, List<TraceSink>>
        get() = registry.listeners

    private val registry = TraceListenerRegistry()
}
