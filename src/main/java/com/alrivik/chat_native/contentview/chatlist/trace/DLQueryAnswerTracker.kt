/*
 * Times one query request: marks a start time, then in the given scope waits up to 30 seconds for
 * the session's selected message to carry the request id. It tags req_result 0 on any failure, and
 * the callback tags 1. It always ends with an end mark and a trigger flag.
 */
package com.alrivik.chat_native.contentview.chatlist.trace

import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.ucweb.common.util.stat.NativeT2Trigger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import logging.Logger
import com.alrivik.startup.trace.LaunchTraceRecorder

object DLQueryAnswerTracker {
    private suspend fun watchAnswerReceived(session: ChatSession, requestId: String, function: () -> Unit) {
        // Null messages or states never match the non-null id; take(1) ends the flow after the
        // first match so collect returns.
        session.selectedMessageFlow.filter { it?.qaUiState?.requestId == requestId }.take(1)
            .collect(AnswerReceivedCollector(function))
    }
    /**
     * 监听AI回复返回
     * @param chatSession ChatSession
     * @param viewmodelScope CoroutineScope
     */
    fun watchAnswer(chatSession: ChatSession, requestId:String, viewmodelScope: CoroutineScope) {
        // Marked before launching, so the measured span includes any delay before the coroutine
        // starts.
        LaunchTraceRecorder().getTracer("query").markTime("t_req_query_start")
        viewmodelScope.launch {
            try {
                // If no match arrives within 30000 ms, withTimeout throws and the catch tags 0.
                withTimeout(30000) {
                    watchAnswerReceived(chatSession, requestId) {
                        Logger.debug("ActivePromotionTrace", "watchAnswerReceived")
                        LaunchTraceRecorder().getTracer("query").addTag("req_result", 1)
                    }
                }
            } catch (e: Exception) {
                //超时了
                Logger.warn("ActivePromotionTrace", e.message ?: "")
                // Any exception lands here, including scope cancellation, not only the timeout.
                LaunchTraceRecorder().getTracer("query").addTag("req_result", 0)
            } finally {
                // Runs after success or failure, so each run of the coroutine gets the end mark
                // and trigger.
                val tracer = LaunchTraceRecorder().getTracer("query")
                tracer.markTime("t_req_query_end")
                tracer.triggerFlag(NativeT2Trigger.REQUEST_INTERNET_END)
            }
        }
    }

}
