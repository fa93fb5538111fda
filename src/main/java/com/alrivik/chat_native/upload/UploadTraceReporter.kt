/*
 * Reports upload traces in two steps. createTraceInfo starts a trace for an UploadTask tagged with
 * size, id, file type and EXIF rotation. reportUpload then adds the result fields and cost, ends
 * the span and sends the event. Passing the record from createTraceInfo to reportUpload lets the
 * ended span carry both sets of tags.
 */
package com.alrivik.chat_native.upload

import com.alrivik.chat.trace.TraceRecord
import com.alrivik.chat.trace.Traces
import com.alrivik.chat.trace.reportSimpleTrace
import com.alrivik.chat.upload.serivce.UploadResult
import com.alrivik.chat.upload.serivce.UploadTask
import java.io.File

object UploadTraceReporter {

    fun reportUpload(innerCost: Long, record: TraceRecord?, result: UploadResult?) {
        // With no record, a fresh TraceRecord collects the tags and the scene is reported as an
        // empty string.
        val trace = record ?: TraceRecord()
        // A null result or a false success flag both count as failure.
        trace.isSuccess = result?.success == true
        trace.tags.apply {
            result?.let {
                put("dim_1", result.code.toString())
                put("dim_2", result.msg)
                put("dim_5", it.errorCode?.code?.toString())
                put("resKey", it.resKey)
                put("url", it.url)
            }
            // inner_cost is added even when the result is null.
            put("inner_cost", innerCost.toString())
        }
        // The span is ended only when one is present.
        trace.span?.let { Traces.end(it, trace.key, trace.tags) }
        reportSimpleTrace("chat_native_upload", record?.scene ?: "", trace)
    }

    fun createTraceInfo(task: UploadTask): TraceRecord {
        // The same map is handed to the trace and kept as the record's tags
        val tags = LinkedHashMap<String, String?>().apply {
            put("file_size", task.data.size.toString())
            put("id", task.id.toString())
            put("dim_3", task.data.fileType.toString())
            // dim_4 reads EXIF from the file on disk, so a missing file reports false.
            put("dim_4", UploadFileFactory.isExifRotated(File(task.data.filePath)).toString())
        }
        return TraceRecord(
            Traces.beginTrace(name = "chat_native_upload", params = tags),
            params = tags
        )
    }

}
