/*
 * Records tracing spans for one edit-suggestion session. onTaskStart builds the root span and
 * onSuggestReceiveStart builds a receive span. onSuggestReceived ends the receive span with ok,
 * and onTaskFinished ends the root span with a status taken from errorCode. Spans are matched by
 * sessionId and span name through TraceFactory, so each call for a session must pass the same
 * sessionId.
 */
package com.alrivik.feature.study.edit

import com.efs.tracing.SpanStatus
import com.uc.sdk.ulog.ULog
import camera.trace.TraceSpanFactory
import com.alrivik.feature.trace.TraceFactory
import kotlin.jvm.JvmStatic

object CyleRioSuggestTracer {

    @JvmStatic
    fun onSuggestReceiveStart(sessionId:String){
        TraceFactory.newSpanBuilder("span_receive_suggest",sessionId,"paper_edit_suggest", TraceSpanFactory.getSampleRate()).apply{
            // The receive span is parented to the root only if the root can be found; otherwise it
            // is built without a parent.
            TraceFactory.getSpan(sessionId,"paper_edit_suggest_root","paper_edit_suggest", TraceSpanFactory.getSampleRate())?.let { it1 ->
                setParent(
                    it1
                )
            }
        }.build()
    }

    @JvmStatic
    fun onTaskFinished(sessionId:String,errorCode: Int, params: MutableMap<String, String>){
        val span = TraceFactory.getSpan(sessionId,"paper_edit_suggest_root","paper_edit_suggest", TraceSpanFactory.getSampleRate())
        params.forEach {
            span?.setAttribute(it.key,it.value)
        }
        span?.apply {
            // errorCode 0 marks the root ok, and any other value marks it error; both use an empty
            // message.
            if(errorCode == 0){
                setStatus(SpanStatus.SpanStatusCode.ok,"")
            } else {
                setStatus(SpanStatus.SpanStatusCode.error,"")
            }
        }?.end()
        // The log line is written even when no root span was found.
        ULog.i(
            "TraceULog",
            "onTaskFinished: $sessionId" + "   errorCode: $errorCode"
        )
    }

    @JvmStatic
    fun onTaskStart(sessionId:String){
        TraceFactory.newSpanBuilder("paper_edit_suggest_root",sessionId,"paper_edit_suggest", TraceSpanFactory.getSampleRate()).build()
    }

    @JvmStatic
    fun onSuggestReceived(sessionId:String, extra: Int, params: MutableMap<String, String>){
        // If the span is not found, the attributes and the end are skipped; when it is found, it
        // always ends ok.
        val span = TraceFactory.getSpan(sessionId,"span_receive_suggest","paper_edit_suggest", TraceSpanFactory.getSampleRate())
        params.forEach {
            span?.setAttribute(it.key,it.value,)
        }
        span?.apply {
            setStatus(SpanStatus.SpanStatusCode.ok,"")
        }?.end()
    }
}
