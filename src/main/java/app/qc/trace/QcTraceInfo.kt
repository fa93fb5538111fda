/*
 * Carries an optional span, its id, a success flag and tags copied onto that span.
 */
package app.qc.trace

/**
 * 文件描述：qc trace info
 */
data class QcTraceInfo(
    val span: QcSpanHolder? = null,
    val spanId: String? = null,
    var success: Boolean = true,
    val statExclude: MutableList<String> = mutableListOf()
) {
    val tags: MutableMap<String, String> = SpanTagMap(span?.span)
}
