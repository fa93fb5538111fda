/*
 * Defines the kinds of entries a trace recorder stores and how each one renders itself as text.
 * Every entry carries a tag, tag id, class name, method name, an extra map and a debug-only flag,
 * and each subclass adds its own payload. asString builds the text in a fixed order: an optional
 * bracketed header, an optional (class#method) location, then either a caller-supplied block or
 * the subclass's appendDetails. toString uses it with both header and location.
 */
package com.uc.application.novel.bookshelf.data.core.trace

import android.util.Log

sealed class BookShelfTraceEntry(
    private val tag: String,
    private val tagId: String,
    private val clazz: String,
    private val method: String,
    private val ext: Map<String, Any?>,
    private val debugOnly: Boolean
) {
    fun getClazz() = clazz
    fun isDebugOnly() = debugOnly
    fun getMethod() = method

    override fun toString(): String {
        return asString(true, true)
    }

    protected abstract fun appendDetails(sb: StringBuilder)

    class ThrowableEntry(
        tag: String,
        tagId: String,
        clazz: String,
        method: String,
        ext: Map<String, Any?>,
        debugOnly: Boolean,
        private val throwable: Throwable,
        private val fullTrace: String
    ) : BookShelfTraceEntry(tag, tagId, clazz, method, ext, debugOnly) {
        override fun appendDetails(sb: StringBuilder) {
            sb.append("THROWABLE: ")
            // Log.getStackTraceString renders the whole stack trace, so this part of the text
            // usually spans several lines.
            sb.append("throwable=${Log.getStackTraceString(throwable)}")
            // The fullTrace section is added on its own line only when it is non-empty.
            if (fullTrace.isNotEmpty()) {
                sb.append("\n").append("fullTrace=$fullTrace")
            }
        }

        fun getThrowable() = throwable
    }

    class EndMethodEntry(
        tag: String,
        tagId: String,
        clazz: String,
        method: String,
        ext: Map<String, Any?>,
        debugOnly: Boolean,
        private val result: Any?,
        private val startEntry: EndMethodEntry?,
        private val level: Int
    ) : BookShelfTraceEntry(tag, tagId, clazz, method, ext, debugOnly) {
        override fun appendDetails(sb: StringBuilder) {
            sb.append("EndMethod: ")
            sb.append("Level=$level, ")
            // Unit and null are matched before the else branch, so those results always get fixed
            // labels and are never reported as a pass-through.
            when (result) {
                is Unit -> {
                    sb.append("result=Unit")
                }

                null -> {
                    sb.append("result=null")
                }

                else -> {
                    // The comparison uses equals, so an equal but distinct object also counts;
                    // e.g. an inner call at level 2 that ends with "x", followed by its caller at
                    // level 1 that ends with "x", prints Pass through from (Inner#load) instead of
                    // the value.
                    if (startEntry != null && result == startEntry.result) {
                        sb.append("Pass through from (${startEntry.getClazz()}#${startEntry.getMethod()})")
                    } else {
                        sb.append("result=${result}")
                    }
                }
            }
        }

        fun getLevel2() = level

        fun getResult() = result
    }

    class LogEntry(
        tag: String,
        tagId: String,
        clazz: String,
        method: String,
        ext: Map<String, Any?>,
        debugOnly: Boolean,
        private val logLevel: Level,
        private val message: String,
        private val throwable: Throwable?,
    ) : BookShelfTraceEntry(tag, tagId, clazz, method, ext, debugOnly) {

        /**
         * Declaration order DEBUG, INFO, WARNING, ERROR is the order enum comparison uses, and
         * TraceFilter.LevelFilter relies on it; the letter is what follows LOG. in the output.
         */
        enum class Level(private val level: String) {
            DEBUG("D"),
            INFO("I"),
            WARNING("W"),
            ERROR("E"),
            ;

            fun getLevel() = level

        }


        override fun appendDetails(sb: StringBuilder) {
            sb.append("LOG.${logLevel.getLevel()}: ")
            sb.append("message=$message")
            if (throwable != null) {
                // The throwable is printed with its toString rather than a stack trace, unlike
                // ThrowableEntry.
                sb.append(", throwable=$throwable")
            }
        }

        fun getLogLevel() = logLevel
    }

    class AssertEntry protected constructor() : BookShelfTraceEntry("", "", "", "", emptyMap(), false) {
        override fun appendDetails(sb: StringBuilder) {
            sb.append("ASSERT FAILED: ")
            sb.append("message=${null}")
            sb.append(", wanted=${null}")
            sb.append(", actual=${null}")
        }
    }

    class StartMethodEntry(
        tag: String,
        tagId: String,
        clazz: String,
        method: String,
        ext: Map<String, Any?>,
        debugOnly: Boolean,
        private val params: Map<String, Any?>?,
        private val level: Int
    ) : BookShelfTraceEntry(tag, tagId, clazz, method, ext, debugOnly) {
        override fun appendDetails(sb: StringBuilder) {
            sb.append("StartMethod: ")
            sb.append("Level=$level, ")
            // A null map and an empty map both print as params=[].
            if (params == null || params.isEmpty()) {
                sb.append("params=[]")
            } else {
                sb.append("params=${params}")
            }
        }
    }

    class FinishRecorderEntry(
        tag: String,
        tagId: String,
        clazz: String,
        method: String,
        ext: Map<String, Any?>,
        debugOnly: Boolean,
        private val fullTrace: String
    ) : BookShelfTraceEntry(tag, tagId, clazz, method, ext, debugOnly) {
        override fun appendDetails(sb: StringBuilder) {
            sb.append("FinishRecorder: ")
            // An empty fullTrace prints a fixed placeholder instead of a blank section.
            if (fullTrace.isNotEmpty()) {
                sb.append("FULL_TRACE: $fullTrace")
            } else {
                sb.append("TRACE: no trace.")
            }
        }
    }

    /**
     * With includeHeader and includeLocation both false, as dumpEntries calls it, only the body is
     * produced. Example header: tag "shelf", tagId "7", ext {a=1} and debugOnly true give
     * [shelf|7|{a=1}|DEBUG_ONLY]. A non-null block replaces appendDetails entirely and runs with
     * the builder as its receiver.
     */
    fun asString(
        includeHeader: Boolean,
        includeLocation: Boolean,
        block: (StringBuilder.() -> Unit)? = null
    ): String {
        val entry = this
        return StringBuilder().run {
            if (includeHeader) {
                append("[${entry.tag}|${entry.tagId}").run {
                    // An empty ext map is left out, so no stray separator appears in the header.
                    if (entry.ext.isNotEmpty()) {
                        append("|${entry.ext}")
                    }
                    if (entry.debugOnly) {
                        append("|DEBUG_ONLY")
                    }
                }
                append("]")
            }
            if (includeLocation) {
                append("(${entry.clazz}#${entry.method}): ")
            }
            if (block != null) {
                block()
            } else {
                entry.appendDetails(this)
            }
            toString()
        }
    }

}
