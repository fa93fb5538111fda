package com.bririlin.qc.net.task

import com.efs.tracing.kmp.llm.SseTracing
import eventmonitor.BackupSubCardListener
import eventmonitor.CommonEventParams
import tracemodel.OutputRecord
import tracemodel.SpanAttrs

/**
 * Hands [attrs] to the trace as request parameters: the body becomes the trace's request body
 * (written on its spans as sse.request), the url and the named attributes become extras.
 */
internal fun SseTracing.setAttributes(attrs: SpanAttrs) {
    val params = CommonEventParams(requestBody = attrs.requestBody)
    params.putExtra("request_url", attrs.requestUrl)
    attrs.attributes().forEach { (key, value) -> params.putExtra(key, value) }
    updateParams(params)
}

/**
 * Records one SSE package on the trace: a streamed part is appended to the answer so far, a whole
 * answer replaces it; each message of the package is kept as "type|contentLength|metaLength".
 */
internal fun SseTracing.recordOutput(output: OutputRecord) {
    onMessage(
        BackupSubCardListener(
            content = output.content,
            delta = output.content,
            isReplace = !output.isStream,
            packages = output.chunks.map { "${it.type}|${it.contentLength}|${it.metaLength}" },
        )
    )
}
