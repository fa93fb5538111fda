/*
 * Reports resource-download traces. startTrace opens a chat_resource_download span with the task's
 * parameters. traceResult later adds the outcome and inner cost, finishes the span if there is
 * one, and sends a simple trace event.
 */
package app.chat.trace

import com.alrivik.chat.config.download.ChatDownloadResult
import com.alrivik.chat.config.download.DownloadTask2
import com.alrivik.chat.trace.ChatTraceReporter
import com.alrivik.chat.trace.TraceRecord
import com.alrivik.chat.trace.reportSimpleTrace

/**
 * 资源下载埋点入口。
 */
object ResourceDownloadTrace {

    fun traceResult(innerCost: Long, trace: TraceRecord?, result: ChatDownloadResult) {
        val holder = trace ?: TraceRecord()
        holder.success = result.success
        holder.params.putAll(DownloadTraceParams.fromResult(result))
        holder.params["inner_cost"] = innerCost.toString()
        holder.span?.let {
            ChatTraceReporter.finishSpan(it, holder.scene, holder.params)
        }
        // Without a passed record, a fresh TraceRecord is reported with no span and an empty id.
        val resourceId = trace?.rootTraceId ?: ""
        reportSimpleTrace("chat_resource_download", resourceId, holder)
    }

    fun startTrace(task: DownloadTask2): TraceRecord {
        val params = DownloadTraceParams.fromTask(task)
        val span = ChatTraceReporter.startSpan(scene = "chat_resource_download", params = params)
        return TraceRecord(span = span, params = params)
    }
}
