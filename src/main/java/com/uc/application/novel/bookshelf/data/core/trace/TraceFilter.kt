/*
 * Filters decide which trace entries a listener receives or a dump includes, through the single
 * matches predicate. The companion holds shared filter instances that its getters hand out, and
 * LevelFilter selects log entries at or above a given level.
 */
package com.uc.application.novel.bookshelf.data.core.trace

import app.bookshelf.trace.AcceptAllFilter
import app.bookshelf.trace.ErrorEntryFilter
import app.bookshelf.trace.NonDebugFilter

interface TraceFilter {
    companion object TraceFilters {

        private val ALL : TraceFilter = AcceptAllFilter()
        private val NONE : TraceFilter = NonDebugFilter()
        private val DEBUG_LEVEL : TraceFilter = LevelFilter(BookShelfTraceEntry.LogEntry.Level.DEBUG)
        private val INFO_LEVEL : TraceFilter = LevelFilter(BookShelfTraceEntry.LogEntry.Level.INFO)
        private val INFO_AND_ABOVE : TraceFilter = ErrorEntryFilter()
        fun getAll() = ALL
        fun getNone() = NONE
        fun getInfoAndAbove() = INFO_AND_ABOVE
    }
    fun matches(entry: BookShelfTraceEntry): Boolean
    class LevelFilter(private val level: BookShelfTraceEntry.LogEntry.Level) : TraceFilter {
        override fun matches(entry: BookShelfTraceEntry): Boolean {
            // Only LogEntry instances can match, and enum order decides the level check, so
            // LevelFilter(INFO) accepts INFO, WARNING and ERROR and rejects DEBUG.
            return entry is BookShelfTraceEntry.LogEntry && entry.getLogLevel() >= level
        }
    }

}
