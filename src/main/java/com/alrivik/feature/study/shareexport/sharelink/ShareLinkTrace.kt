package com.alrivik.feature.study.shareexport.sharelink

import com.efs.tracing.TraceSpan
import trace.TraceProvider

/**
 * The trace of one share-link creation: [startSpan] opens its span with the size of the file
 * uploaded for the link; ShareLinkTracker.traceResult ends it with the outcome. Null while the trace
 * provider is not installed.
 */
object ShareLinkTrace {
    private const val SPAN_NAME = "share_link_create"

    fun startSpan(fileSize: Long): TraceSpan? {
        val span = TraceProvider.startSpan(SPAN_NAME) ?: return null
        span.setAttribute("file_size", fileSize.toString())
        return span
    }
}
