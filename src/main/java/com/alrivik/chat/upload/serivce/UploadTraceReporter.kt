/*
 * Reports each stage of a chat file upload to the tracer from ChatTrace and, when a stage is
 * reported as finished, to UploadReporter. Each start function builds an l_2 under a key taken
 * from the task and, where it can, links it to the one found under an earlier stage's key. The
 * chains are upload, then review, then review request, and upload, then oss_upload. Each report
 * function looks up the key its start function used, copies the merged session, result and extra
 * params onto what it finds, sets an ok or error status, and then forwards to UploadReporter.
 */
package com.alrivik.chat.upload.serivce

import com.efs.tracing.SpanStatus
import com.efs.tracing.k_2
import com.efs.tracing.l_2
import com.alrivik.chat.trace.ChatTrace

object UploadTraceReporter {


  /**
   * Writes bizId and parentId twice, under the numbered dim names and under biz.id and agent.id,
   * passing each pair to both i and k. dim_2 gets null when the task has no fileType.
   */
  private fun addSpanDimensions(span: k_2, task: UploadTask) {
      span.i("dim_0", task.session.bizId)
      span.i(
          "dim_1",
          task.session.parentId
      )
      span.i(
          "dim_2",
          task.data.fileType?.name
      )
  
      span.i("biz.id", task.session.bizId)
      span.i(
          "agent.id",
          task.session.parentId
      )
  
      span.k("biz.id", task.session.bizId)
      span.k(
          "agent.id",
          task.session.parentId
      )
  }

  /**
   * Log-side twin of addSpanDimensions that passes the same pairs to the builder's a and adds
   * dim_10, where a null fileSize is checked as 0.
   */
  private fun addLogDimensions(builder: l_2, task: UploadTask) {
      builder.a(
          "dim_0",
          task.session.bizId
      )
      builder.a(
          "dim_1",
          task.session.parentId
      )
  
      builder.a(
          "dim_2",
          task.data.fileType?.name
      )
      builder.a("biz.id", task.session.bizId)
  
      builder.a(
          "agent.id",
          task.session.parentId
      )
  
      // "1" when the file size passes the size check, "0" otherwise
      builder.a(
          "dim_10",
          if (UploadSizePolicy.isWithinSizeLimit(task.data.fileSize ?: 0L)) "1" else "0"
      )
  }

  fun reportReviewSpan(
      task: UploadTask,
      reviewResult: ReviewResult?,
      extraParams: Map<String, String>?
  ) {
      // Looks up by trace id and reviewKey, the key startReview gives to g. When the lookup
      // returns null, every span step is skipped, but UploadReporter is still called.
      val span = ChatTrace.getTracer().b(task.session.traceId, task.reviewKey())
  
      // Merged in the order session, review result, extra params, so a later map overwrites an
      // earlier one on a shared key.
      val params = sessionToMap(task.session)
      if (reviewResult != null) {
          reviewResultToMap(reviewResult)?.also {
              params.putAll(it)
          }
      }
      if (extraParams != null) {
          params.putAll(extraParams)
      }
      for ((key, value) in params) {
          span?.i(key, value)
      }
  
      span?.let {
          addSpanDimensions(it, task)
      }
  
      // Only a successful request with auditStatus 1 counts as ok. For example, auditStatus 2,
      // code 403 and message x give "review:2 403:x", and a null result gives "review:null
      // unknown:unknown".
      if (reviewResult?.isRequestSuccess == true && reviewResult.auditStatus == 1) {
          span?.l(SpanStatus.SpanStatusCode.ok, "")
      } else {
          span?.l(
              SpanStatus.SpanStatusCode.error,
              "review:${reviewResult?.auditStatus} ${reviewResult?.code ?: "unknown"}:${reviewResult?.message ?: "unknown"}"
          )
      }
  
      span?.b()
  
      UploadReporter.reportReviewResult(task, reviewResult, extraParams)
  }

  fun reportReviewLog(task: UploadTask, reviewResult: ReviewResult?, extraParams: Map<String, String>?) {
      // Same flow as reportReviewSpan, but keyed on reviewRequestKey, the key startReviewRequest
      // gives to g, and forwarded to reportReviewRequestResult.
      val span = ChatTrace.getTracer().b(task.session.traceId, task.reviewRequestKey())
  
      val params =
          sessionToMap(task.session)
      if (reviewResult != null) {
          reviewResultToMap(reviewResult)?.also {
              params.putAll(it)
          }
      }
      if (extraParams != null) {
          params.putAll(extraParams)
      }
      for ((key, value) in params) {
          span?.i(key, value)
      }
  
      span?.let {
          addSpanDimensions(it, task)
      }
  
      if (reviewResult?.isRequestSuccess == true && reviewResult.auditStatus == 1) {
          span?.l(SpanStatus.SpanStatusCode.ok, "")
      } else {
          span?.l(SpanStatus.SpanStatusCode.error, "review:${reviewResult?.auditStatus} ${reviewResult?.code ?: "unknown"}:${reviewResult?.message ?: "unknown"}")
      }
  
      span?.b()
  
      UploadReporter.reportReviewRequestResult(task, reviewResult, extraParams)
  }

  fun startReviewRequest(task: UploadTask, extraParams: Map<String, String>?) {
      task.setAckedBytes(System.currentTimeMillis())
  
      // The parent is whatever the lookup finds under reviewKey, which is the key startReview
      // builds under. If nothing is found, d is not called.
      val parentSpan = ChatTrace.getTracer().b(task.session.traceId, task.reviewKey())
  
      val requestSpan = l_2("review_request", ChatTrace.getTracer()).apply {
          g(task.reviewRequestKey())
          j(task.session.traceId)
          b("review_request")
          // 600 * 1000L is 600000, the same value each start function passes to i.
          i(600 * 1000L)
          parentSpan?.also {
              d(it)
          }
      }
  
  
      val params =
          sessionToMap(task.session)
      if (extraParams != null) {
          params.putAll(extraParams)
      }
  
      for ((key, value) in params) {
          requestSpan.a(key, value)
      }
      addLogDimensions(requestSpan, task)
      requestSpan.k()
  }

  fun startReview(task: UploadTask, extraParams: Map<String, String>?) {
      task.setSentBytes(System.currentTimeMillis())
  
      // The parent is looked up under uploadKey, the key startAiChatFileUpload builds under, so
      // the review chain hangs off the upload stage.
      val parentSpan = ChatTrace.getTracer().b(task.session.traceId, task.uploadKey())
  
      val requestSpan = l_2("review", ChatTrace.getTracer()).apply {
          g(task.reviewKey())
          j(task.session.traceId)
          b("review")
          i(600 * 1000L)
  
          parentSpan?.also {
              d(it)
          }
      }
  
  
      val params =
          sessionToMap(task.session)
      if (extraParams != null) {
          params.putAll(extraParams)
      }
  
      for ((key, value) in params) {
          requestSpan.a(key, value)
      }
      addLogDimensions(requestSpan, task)
      requestSpan.k()
  }

  fun reportSessionUpload(
      session: UploadSession,
      task: UploadTask,
      result: UploadResult?,
      extraParams: Map<String, String>?
  ) {
      //上报session信息
  
  
      val params = sessionToMap(session)
      if (result != null) {
          uploadResultToMap(result)?.also {
              params.putAll(it)
          }
      }
      if (extraParams != null) {
          params.putAll(extraParams)
      }
  
      // Keyed on task.session.traceId rather than the session argument, although the params come
      // from that argument.
      val span = ChatTrace.getTracer().b(task.session.traceId, task.uploadKey())
  
      for ((key, value) in params) {
          span?.i(key, value)
      }
  
      span?.let {
          addSpanDimensions(it, task)
      }
  
      // The error text is "code:msg", each falling back to unknown, so a null result gives
      // "unknown:unknown".
      if (result?.isSuccess == true) {
          span?.l(SpanStatus.SpanStatusCode.ok, "")
      } else {
          span?.l(SpanStatus.SpanStatusCode.error, "${result?.code ?: "unknown"}:${result?.msg ?: "unknown"}")
      }
  
      span?.b()
  
      UploadReporter.reportFileUploadResult(session, task, result, extraParams)
  }

  fun startAiChatFileUpload(task: UploadTask) {
      task.setUploadedBytes(System.currentTimeMillis())
      //文件上传
      val parentSpanContext =
          ChatTrace.createParentContext(task.session.traceId, null, null)
      val requestSpan = l_2("ai_chat_file_upload", ChatTrace.getTracer()).apply {
          g(task.uploadKey())
          j(task.session.traceId)
          b("ai_chat_file_upload")
          e(parentSpanContext)
          i(600 * 1000L)
      }
      addLogDimensions(requestSpan, task)
      requestSpan.a("file_name", task.data.fileName)
      requestSpan.a("file_size", task.data.fileSize)
      requestSpan.k()
  }

  fun reportFileCheck(
      task: UploadTask,
      result: UploadResult?,
      extraParams: Map<String, String>?
  ) {
      // taskIdString is the key reportOssUpload gives to g, so the file check closes out under the
      // oss_upload stage.
      val span = ChatTrace.getTracer().b(task.session.traceId, task.taskIdString())
  
      val params = sessionToMap(task.session)
      if (result != null) {
          uploadResultToMap(result)?.also {
              params.putAll(it)
          }
      }
      if (extraParams != null) {
          params.putAll(extraParams)
      }
  
      for ((key, value) in params) {
          span?.i(key, value)
      }
  
      span?.let {
          addSpanDimensions(it, task)
      }
  
      // A result with isSuccess true but a null or blank resKey still gets error status.
      if (result?.isSuccess == true && !result.resKey.isNullOrBlank()) {
          span?.l(SpanStatus.SpanStatusCode.ok, "")
      } else {
          span?.l(SpanStatus.SpanStatusCode.error, "${result?.code ?: "unknown"}:${result?.msg ?: "unknown"}")
      }
      span?.b()
  
      UploadReporter.reportOssUploadResult(task, result, extraParams)
  }

  /**
   * 文件上传到oss
   */
  fun reportOssUpload(
      task: UploadTask,
      statusCode: Int?,
      extraParams: Map<String, String>?
  ) {
      task.setTotalBytes(System.currentTimeMillis())
      //文件上传
      val parentSpan =
          ChatTrace.getTracer().b(task.session.traceId, task.uploadKey())
      // Built under taskIdString and parented under uploadKey, so it sits beside the review chain
      // under the same upload.
      val requestSpan = l_2("oss_upload", ChatTrace.getTracer()).apply {
          g(task.taskIdString())
          j(task.session.traceId)
          b("oss_upload")
          parentSpan?.also {
              d(it)
          }
      }
  
  
      val params = sessionToMap(task.session)
      if (extraParams != null) {
          params.putAll(extraParams)
      }
  
      for ((key, value) in params) {
          requestSpan.a(key, value)
      }
  
      // Here i receives 600000 after the params are copied, not inside apply as in the other start
      // functions.
      requestSpan.i(600 * 1000L)
      addLogDimensions(requestSpan, task)
      requestSpan.k()
  }

  fun attachTaskTags(
      task: UploadTask,
      extraParams: Map<String, String>?
  ) {
      // Only copies the merged params onto what is found under reviewKey. It adds no dimensions,
      // sets no status, does not call b and does not forward to UploadReporter.
      val span = ChatTrace.getTracer().b(task.session.traceId, task.reviewKey())
  
      val params =
          sessionToMap(task.session)
      if (extraParams != null) {
          params.putAll(extraParams)
      }
      for ((key, value) in params) {
          span?.i(key, value)
      }
  }
}
