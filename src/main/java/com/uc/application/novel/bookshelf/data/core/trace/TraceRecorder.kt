/*
 * Records one trace's entries in a concurrent queue and forwards each new entry to listeners as
 * soon as it is added. startMethod and endMethod track nesting through a shared depth counter, log
 * and logThrowable add flat entries, and dumpEntries renders the stored entries through a filter.
 * finishRecording announces the end of the trace to listeners and then switches the recorder off,
 * after which the recording methods return without doing anything. Exceptions inside these methods
 * are caught rather than passed to the caller.
 */
package com.uc.application.novel.bookshelf.data.core.trace

import android.util.Log
import app.bookshelf.trace.TraceListenerRegistry
import app.bookshelf.trace.TraceRegistry
import diagnostics.Diagnostics
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class TraceRecorder(
    private val root: TraceRegistry,
    private val tag: String,
    private val tagId: String,
    private val ext: Map<String, Any?>,
    private val debugOnly: Boolean
) {

    private val listeners = TraceListenerRegistry()
    private val entries = ConcurrentLinkedQueue<BookShelfTraceEntry>()
    private var disabled = AtomicBoolean(false)
    private var depth = AtomicInteger(0)

    /**
     * Recorder-local listeners are notified before the root registry's listeners. For each filter
     * whose matches returns true, every sink registered under it is called with this recorder and
     * the entry.
     */
    private fun dispatch(entry: BookShelfTraceEntry) {
        for ((filter, sinks) in listeners.listeners.entries) {
            if (filter.matches(entry)) {
                sinks.forEach { it.onEntry(this, entry) }
            }
        }
        for ((filter, sinks) in root.listeners.entries) {
            if (filter.matches(entry)) {
                sinks.forEach { it.onEntry(this, entry) }
            }
        }
    }

    fun clear() {
        try {
            entries.clear()
        } catch (e: Exception) {
            Diagnostics.instance.getLogger()
            Log.getStackTraceString(e)
        }
    }

    @JvmOverloads
    fun endMethod(clazz: String, method: String, result: Any? = null) {
        if (disabled.get()) {
            return
        }
        // getAndDecrement returns the depth before the decrement, which equals the level the
        // matching startMethod recorded; e.g. after one startMethod the depth is 1, this call gets
        // level 1 and leaves the depth at 0.
        val level = try {
            depth.getAndDecrement()
        } catch (e: Exception) {
            Diagnostics.instance.getLogger()
            Log.getStackTraceString(e)
            return
        }
        try {
            // Scans the whole queue for the latest end entry exactly one level deeper, that is,
            // the most recently finished nested call; e.g. ending level 1 picks the last level 2
            // end entry. Its result is later compared with this one to print a pass-through.
            val startEntry = entries.findLast {
                if (it !is BookShelfTraceEntry.EndMethodEntry) {
                    return@findLast false
                }
                if (it.getLevel2() != level + 1) {
                    return@findLast false
                }
                return@findLast true
            } as? BookShelfTraceEntry.EndMethodEntry
            BookShelfTraceEntry.EndMethodEntry(
                tag, tagId, clazz, method, ext, debugOnly, result, startEntry, level
            ).also {
                // The entry is queued before listeners see it, so it is already in the queue while
                // they run.
                entries.add(it)
                dispatch(it)
            }
        } catch (e: Exception) {
            Diagnostics.instance.getLogger()
            Log.getStackTraceString(e)
        }
    }

    fun finishRecording(
        clazz: String,
        method: String,
        fullTrace: String
    ) {
        try {
            // The finish entry goes only to listeners and is never queued, so it does not appear
            // in dumpEntries.
            dispatch(
                BookShelfTraceEntry.FinishRecorderEntry(
                    tag, tagId, clazz, method, ext, debugOnly, fullTrace
                )
            )
        } catch (e: Throwable) {
            // Failures while notifying listeners are ignored.
        } finally {
            // Set in finally, so the recorder is disabled even when a listener throws; clear and
            // dumpEntries do not check this flag and keep working.
            disabled.set(true)
        }
    }

    /**
     * The header uses tag, tagId and a non-empty ext but not the debug-only flag. Each matching
     * entry follows on its own line as body text only, and any exception yields an empty string.
     */
    fun dumpEntries(filter: TraceFilter): String {
        val result = try {
            val sb = StringBuilder()
            sb.append("[${tag}|${tagId}").run {
                if (ext.isNotEmpty()) {
                    sb.append("|${ext}")
                }
            }
            sb.append("]").append("\n")
            sb.append(
                entries.filter {
                    filter.matches(it)
                }.joinToString(separator = "\n") {
                    it.asString(false, false)
                }
            )
            sb.toString()
        } catch (e: Exception) {
            Diagnostics.instance.getLogger()
            Log.getStackTraceString(e)
            null
        }
        return result ?: ""
    }

    /**
     * Returns the live counter itself, so any change made through it shifts the levels of later
     * start and end entries.
     */
    fun getDepth() = depth

    @JvmOverloads
    fun log(
        clazz: String,
        method: String,
        logLevel: BookShelfTraceEntry.LogEntry.Level,
        message: String,
        throwable: Throwable? = null
    ) {
        if (disabled.get()) {
            return
        }
        try {
            BookShelfTraceEntry.LogEntry(
                tag, tagId, clazz, method, ext, debugOnly, logLevel, message, throwable
            ).also {
                entries.add(it)
                dispatch(it)
            }
        } catch (e: Exception) {
            Diagnostics.instance.getLogger()
            Log.getStackTraceString(e)
        }
    }

    fun logThrowable(
        clazz: String,
        method: String,
        throwable: Throwable,
        fullTrace: String
    ) {
        if (disabled.get()) {
            return
        }
        try {
            BookShelfTraceEntry.ThrowableEntry(
                tag, tagId, clazz, method, ext, debugOnly, throwable, fullTrace
            ).also {
                entries.add(it)
                dispatch(it)
            }
        } catch (e: Exception) {
            Diagnostics.instance.getLogger()
            Log.getStackTraceString(e)
        }
    }

    @JvmOverloads
    fun startMethod(
        clazz: String, method: String, params: Map<String, Any?>?
    ) {
        if (disabled.get()) {
            return
        }
        try {
            // Depth is incremented before the entry is built, so the outermost method is level 1.
            val level = depth.incrementAndGet()
            BookShelfTraceEntry.StartMethodEntry(
                tag, tagId, clazz, method, ext, debugOnly, params, level
            ).also {
                entries.add(it)
                dispatch(it)
            }
        } catch (e: Exception) {
            Diagnostics.instance.getLogger()
            Log.getStackTraceString(e)
        }
    }
}
