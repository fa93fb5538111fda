/*
 * Traces image saving under the as_ai_editor_trace name through TraceSpanFactory, so span creation
 * and reporting both use its configured sample rate. startSaveSpan opens the span for a trace ID;
 * the report methods look it up again by that trace ID and the fixed span ID, then pass fields and
 * a status to the returned handle.
 */
package ai.editor.trace

import com.efs.tracing.SpanStatus

/**
 * 图片保存链路追踪
 */
object ImageSaveTrace {
    /**
     * 创建保存 span
     * @param traceId 链路ID
     */
    @JvmStatic
    fun startSaveSpan(traceId: String) {
        TraceSpanFactory.createSpan("span_save_image", "span_save_image", traceId, "as_ai_editor_trace").k()
    }

    /**
     * 上报保存结果
     * @param success 是否成功
     * @param fileSize 文件大小（字节）
     * @param durationMs 耗时（毫秒）
     */
    @JvmStatic
    fun reportSaveResult(
        spanId: String,
        traceId: String,
        success: Boolean,
        fileSize: Long,
        durationMs: Long
    ) {
        // A null handle skips the whole block, so nothing is reported.
        TraceSpanFactory.createTrace(traceId, "span_save_image", "as_ai_editor_trace")?.run {
            i("file_size_bytes", fileSize.toString())
            i("duration_ms", durationMs.toString())
            // ok pairs with "Success" and error with "Failed".
            l(
                if (success) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error,
                if (success) "Success" else "Failed"
            )
            b()
        }
    }

    /**
     * 上报保存过程中的错误
     * @param errorMessage 错误信息
     * @param durationMs 耗时（毫秒）
     */
    @JvmStatic
    fun reportSaveError(
        spanId: String,
        traceId: String,
        errorMessage: String,
        durationMs: Long
    ) {
        // The error message is sent both as a field and as the status text.
        TraceSpanFactory.createTrace(traceId, "span_save_image", "as_ai_editor_trace")?.run {
            i("error_message", errorMessage)
            i("duration_ms", durationMs.toString())
            l(SpanStatus.SpanStatusCode.error, errorMessage)
            b()
        }
    }
}
