/*
 * Builds analytics maps for the stages of a chat file upload and sends each through
 * ControlEventHub with event id 19999 and a stage name. Each method starts from the session map,
 * then adds result or review fields, then the caller's extras, so later sources overwrite earlier
 * keys. It then sets success to "1" or "0" and, when a start time was recorded, use_time in
 * milliseconds. These last keys replace any values the extras carried.
 */
package com.alrivik.chat.upload.serivce

import app.bridge2.ControlEventHub

object UploadReporter {
    fun reportOssUploadResult(task: UploadTask, uploadResult: UploadResult?, extMap: Map<String, String>?) {
        val ext = sessionToMap(task.session)
        // uploadResultToMap may return null and add nothing; a null uploadResult adds no fields
        // and reports success "0".
        uploadResult?.let { result -> uploadResultToMap(result)?.let { ext.putAll(it) } }
        extMap?.let { ext.putAll(it) }
        val success = if (uploadResult != null && uploadResult.isSuccess) "1" else "0"
        // use_time is added only when the task's start time is positive; otherwise any use_time from
        // earlier maps stays.
        if (task.ossUploadStartTime > 0) {
            // A start time of 1000 with a current time of 4500 gives use_time "3500".
            ext["use_time"] = (System.currentTimeMillis() - task.ossUploadStartTime).toString()
        }
        // ev_ct is written after the extras, so any value the caller passed for it is replaced.
        ext["ev_ct"] = "quark_chat"
        ext["success"] = success
        ControlEventHub.listener.onEvent(
            null,
            19999,
            "ai_chat_file_oss_upload_result",
            null,
            ext
        )
    }

    fun reportReviewResult(task: UploadTask, review: ToolPanelCallback?, extMap: Map<String, String>?) {
        val ext = sessionToMap(task.session)
        review?.let { ext.putAll(reviewResultToMap(it)) }
        extMap?.let { ext.putAll(it) }
        // Success needs both a successful request and auditStatus 1; a request that succeeded with
        // any other audit status reports "0".
        val success = if (review != null && review.isRequestSuccess && review.auditStatus == 1) "1" else "0"
        ext["success"] = success
        if (task.reviewStartTime > 0) {
            ext["use_time"] = (System.currentTimeMillis() - task.reviewStartTime).toString()
        }
        ControlEventHub.listener.onEvent(
            null,
            19999,
            "ai_chat_file_review_result",
            null,
            ext
        )
    }

    /**
     * Differs from reportReviewResult only in timing from reviewRequestStartTime and in the event
     * name.
     */
    fun reportReviewRequestResult(task: UploadTask, review: ToolPanelCallback?, extMap: Map<String, String>?) {
        val ext = sessionToMap(task.session)
        review?.let { ext.putAll(reviewResultToMap(it)) }
        extMap?.let { ext.putAll(it) }
        val success = if (review != null && review.isRequestSuccess && review.auditStatus == 1) "1" else "0"
        if (task.reviewRequestStartTime > 0) {
            ext["use_time"] = (System.currentTimeMillis() - task.reviewRequestStartTime).toString()
        }
        ext["success"] = success
        ControlEventHub.listener.onEvent(
            null,
            19999,
            "ai_chat_file_review_request_result",
            null,
            ext
        )
    }

    /**
     * Takes the session as an argument instead of reading task.session, and adds the task's own
     * fields before the result fields, so result and extras keys win over task keys.
     */
    fun reportFileUploadResult(
        session: UploadSession,
        task: UploadTask,
        uploadResult: UploadResult?,
        extMap: Map<String, String>?
    ) {
        val ext = sessionToMap(session)
        ext.putAll(taskToMap(task))
        uploadResult?.let { result -> uploadResultToMap(result)?.let { ext.putAll(it) } }
        extMap?.let { ext.putAll(it) }
        val success = if (uploadResult != null && uploadResult.isSuccess) "1" else "0"
        if (task.uploadStartTime > 0) {
            ext["use_time"] = (System.currentTimeMillis() - task.uploadStartTime).toString()
        }
        ext["ev_ct"] = "quark_chat"
        ext["success"] = success
        ControlEventHub.listener.onEvent(
            null,
            19999,
            "ai_chat_file_upload_result",
            null,
            ext
        )
    }
}
