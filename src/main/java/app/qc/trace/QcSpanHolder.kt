package app.qc.trace

import com.efs.tracing.Span

/**
 * 文件描述：qc span holder
 */
data class QcSpanHolder(
    /** 当前span对象 **/
    val span: Span,
    val traceId: String,
    val spanId: String,
)
