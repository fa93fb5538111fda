/*
 * Models one step of an edit history, where every instance gets a fresh key from
 * RequestIdGenerator when it is built. Building a Generation starts its job right away in the
 * given scope. The job returns a recovered task that already succeeded, or it submits a generation
 * request and then polls until the task leaves the running or inert state. Each new response
 * replaces processTask, and the job reports a trace span with the final task fields. isFinished
 * combines the job's state with the latest task status.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v2

import codec.JsonCodec
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ResponseResult
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.generationTask
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.pollProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.builtins.nullable
import app.log.DelegatingLogger
import tracing.TraceManager
import app.bridge4.RequestIdGenerator

//每个步骤的编辑过程定义
sealed class EditCommit {
    //唯一索引
    val key: String = RequestIdGenerator.next()

    /**
     * Holds its arguments untyped, with no meaning attached inside this class.
     */
    data class EditAction(
        val actionArgs: Any?,
    ) : EditCommit()

    data class LocalCommit(
        //任务对应的图片key
        val imageKey: String,
    ) : EditCommit() {
        override fun toString(): String {
            return "Local(imageKey=$imageKey)"
        }
    }

    class Generation(
        algorithm: Algorithm<out AlgorithmEditResult>?,
        image: Algorithm.InputImage?,
        context: Algorithm.Context,
        recoverTask: ImageProcessTask,
        history: EditHistory?,
        scope: CoroutineScope,
    ) : EditCommit() {
        /**
         * Guards processTask, because the generation coroutine writes it while other threads may
         * read it through isFinished or toString.
         */
        private val lock = ReentrantLock()

        var processTask = recoverTask
            get() {
                lock.withLock {
                    return field
                }
            }
            private set(value) {
                lock.withLock {
                    field = value
                }
            }

        /**
         * async uses its default start, so the request begins as soon as the commit is built, and
         * awaiting the job yields the final processTask.
         */
        val generateJob = scope.async {
            // A recovered task that already succeeded is returned as is, and no trace is started
            // for it.
            if (recoverTask.isSuccess) {
                return@async recoverTask
            }
            val reqId = RequestIdGenerator.next()
            val traceReporter = TraceManager.getInstance()
            traceReporter.startTrace("as_ai_editor_trace", reqId)
            traceReporter.startSpan("span_edit_req_root")
            val attributes = TraceParamsProvider.instance.commonDimensions
            try {
                // One timeout covers both the submission and the whole polling loop, and the catch
                // below turns expiry into a failed status.
                withTimeout(context.timeout) {
                    traceReporter.startChildSpan("span_edit_req", "span_edit_req_root", attributes)
                    var chid: String?
                    var resultData: ResponseResult<ImageProcessTask?>? = null
                    // Without a history nothing is submitted, so the code falls through to polling
                    // by the recovered taskId. If that taskId is also null, resultData stays null,
                    // the loop is skipped and recoverTask is returned unchanged.
                    if (history != null) {
                        attributes["taskType"] = algorithm?.taskType ?: ""
                        attributes["ext"] = algorithm?.itraceRecord() ?: ""
                        //生成请求本身不限时，由外层超时控制
                        resultData = algorithm?.generationTask(
                            image, context.copy(timeout = Long.MAX_VALUE), history
                        )
                    }
                    //没有提交结果时，按恢复任务的taskId轮询
                    if (resultData == null) {
                        resultData = recoverTask.taskId?.let { pollProcessTask(it) }
                    }
                    // Marks the history's sync-failed flag as true after every generation attempt,
                    // whatever the response. The previous value is discarded.
                    history?.getSyncFailed()?.getAndSet(true)
                    DelegatingLogger.info("EditHistory", "generation $resultData")
                    chid = resultData?.chid
                    var data = resultData?.data
                    data?.let { processTask = it }
                    history?.setFileId(data?.fid)
                    // The attribute key is the chid value itself, so later polls with the same
                    // chid overwrite this entry.
                    chid?.let { attributes[it] = JsonCodec.json().encodeToString(ImageProcessTask.serializer().nullable, data) }
                    // Polling stops on any non-zero code, a null response or data, an empty
                    // taskId, or a status other than running or inert.
                    while (resultData?.code == 0 && data != null && !data.taskId.isNullOrEmpty() && (data.taskStatus == ImageProcessTask.TASK_STATUS_RUNNING || data.taskStatus == ImageProcessTask.TASK_STATUS_INERT)) {
                        //轮询，每1.5s一次
                        delay(1500)
                        data.taskId?.let { resultData = pollProcessTask(it) }
                        DelegatingLogger.info("EditHistory", "generation $resultData")
                        data = resultData?.data
                        // Each polled task replaces the current one but keeps the upload code and
                        // message already held.
                        data?.let { processTask = it.copy(uploadCode = processTask.uploadCode, uploadMsg = processTask.uploadMsg) }
                        history?.setFileId(data?.fid)
                        chid = resultData?.chid
                        chid?.let { attributes[it] = JsonCodec.json().encodeToString(ImageProcessTask.serializer().nullable, data) }
                    }
                }
            } catch (e: TimeoutCancellationException) {
                attributes["local_timeout"] = "1"
                processTask = processTask.copy(taskStatus = ImageProcessTask.TASK_STATUS_FAILED)
            } finally {
                attributes["errorMsg"] = processTask.uploadMsg ?: ""
                attributes["originImageUrl"] = processTask.queryImgUrl ?: ""
                attributes["retImageUrl"] = processTask.retImgUrl ?: ""
                attributes["fid"] = processTask.fid ?: ""
                attributes["uploadCode"] = "${processTask.uploadCode}"
                attributes["uploadMsg"] = processTask.uploadMsg ?: ""
                attributes["taskStatus"] = "${processTask.taskStatus}"
                // Trace status is 1 when there is no result image URL and 0 otherwise. For
                // example, a timeout before any result reports 1.
                val status = if (processTask.retImgUrl.isNullOrEmpty()) 1 else 0
                traceReporter.endSpan("span_edit_req", status, attributes)
                traceReporter.endTrace(status, attributes)
            }
            processTask
        }

        /**
         * A job that is still running counts as finished only if the status is above 2. An inert
         * status counts only after the job completes.
         */
        fun isFinished(): Boolean {
            return generateJob.isCancelled
                    || processTask.taskStatus > 2
                    || (generateJob.isCompleted && processTask.taskStatus == ImageProcessTask.TASK_STATUS_INERT)
        }

        override fun toString(): String {
            return "EditCommit.Generation(processTask = ${processTask})"
        }
    }
}
