package com.alrivik.chat.upload.serivce

import com.alrivik.chat.trace.TraceLogger2

/**
 * The stages of one chat file upload (task, upload, review loop, review request), written to the
 * chat trace log with the values gathered so far. Log only: the span reporting of
 * UploadTraceReporter needs a tracing SDK that the tree does not hold.
 */
object UploadStats {

    private fun log(task: UploadTask, stage: String, detail: Any?) {
        TraceLogger2.instance.info(
            task.session.traceId, "ChatFileStat",
            "${buildTraceKey(task.session, task.data)} $stage ${task.taskIdString()} $detail"
        )
    }

    fun onTaskStart(task: UploadTask) {
        log(task, "task_start", task.session.toMap())
    }

    fun onTaskFinish(session: UploadSession, task: UploadTask, result: UploadResult, map: Map<String, String?>) {
        log(task, "task_finish", result.toMap() + session.toMap() + map)
    }

    fun onUploadStart(task: UploadTask, multiPartSize: Int?, map: Map<String, String?>) {
        log(task, "upload_start multi_part:$multiPartSize", map)
    }

    fun onUploadFinish(task: UploadTask, result: UploadResult, map: Map<String, String?>) {
        log(task, "upload_finish", result.toMap() + map)
    }

    fun onReviewLoopStart(task: UploadTask, map: Map<String, String?>) {
        log(task, "review_loop_start", map)
    }

    fun onReviewLoopStep(task: UploadTask, map: Map<String, String?>) {
        log(task, "review_loop_step", map)
    }

    fun onReviewLoopFinish(task: UploadTask, result: ReviewResult?, map: Map<String, String?>) {
        log(task, "review_loop_finish", (result?.toMap() ?: emptyMap()) + map)
    }

    fun onReviewRequestStart(task: UploadTask, map: Map<String, String?>) {
        log(task, "review_request_start", map)
    }

    fun onReviewRequestFinish(task: UploadTask, result: ReviewResult, map: Map<String, String?>) {
        log(task, "review_request_finish", result.toMap() + map)
    }
}
