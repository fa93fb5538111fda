/*
 * Sends a message user-extra body for a bizId to the /api/v1/msg/user/extra path on the config's
 * appKey host, through a scheduler created on first use. The caller's callback is wrapped in
 * MessageExtraCallback before being handed to the task. When the config has a callback tracer, the
 * scheduling runs inside a chat context span that is started first and ended in a finally block.
 * Without one, no span is opened. Both paths log the elapsed cost under the profileBlock tag.
 */
package com.bririlin.qc.service

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.QcDefaultRequestScheduler
import com.bririlin.qc.net.task.msg.UpdateMessageUserBehaviorTask
import com.alrivik.chat_native.contentview.markdown.card.CardCallback
import logging.LogLevel2
import logging.Logger2
import app.platform.DefaultTextProvider
import app.chat.model.ClientConfig
import userextra.MessageUserExtraRequestBody
import com.alrivik.chat.trace.TraceRecord

class MessageUserBehaviorUpdater(
    private val config: ClientConfig,
) : QcCardEventService {

    /**
     * Created lazily on the first sendCardEvent call and then reused by every later call on this
     * instance.
     */
    private val scheduler by lazy { QcDefaultRequestScheduler() }

    override fun sendCardEvent(
        bizId: String,
        messageUserExtraRequestBody: MessageUserExtraRequestBody,
        callback: CardCallback
    ) {
        val tracker = config.callback
        val chatTracer = tracker
        if (chatTracer == null) {
            // Without a tracer only the elapsed time is logged.
            val start = Clock2.get().currentTimeMillis()
            TraceRecord()
            scheduler.schedule(
                UpdateMessageUserBehaviorTask(
                    host = config.appKey,
                    path = "/api/v1/msg/user/extra",
                    bizId = bizId,
                    body = messageUserExtraRequestBody,
                    onResult = MessageExtraCallback(callback)
                )
            )
            Logger2.log(
                LogLevel2.info,
                "profileBlock",
                "update_message_user_behavior cost: " + (Clock2.get().currentTimeMillis() - start)
            )
            return
        }
        // Measured just before the span starts, so the logged cost covers span setup and
        // scheduling together.
        val start = Clock2.get().currentTimeMillis()
        val spanName = "update_message_user_behavior"
        // The provider's current text becomes the span output and is also stored in the
        // TraceRecord.
        val output = DefaultTextProvider.instance.text.toString()
        val spanContext = chatTracer.startChatContextSpan(
            spanName,
            output,
            null,
            null, null,
            "wpk_llm_trace"
        )
        // The span is ended with this record's isSuccess and attributes; none of the lines here
        // change them after construction.
        val traceRecord = TraceRecord(spanContext, output)
        try {
            Logger2.log(LogLevel2.info, "profileBlock", "update_message_user_behavior start")
            scheduler.schedule(
                UpdateMessageUserBehaviorTask(
                    host = config.appKey,
                    path = "/api/v1/msg/user/extra",
                    bizId = bizId,
                    body = messageUserExtraRequestBody,
                    onResult = MessageExtraCallback(callback)
                )
            )
        } finally {
            // The elapsed time is logged before the span is finished, also on failure.
            Logger2.log(
                LogLevel2.info,
                "profileBlock",
                "update_message_user_behavior cost: " + (Clock2.get().currentTimeMillis() - start)
            )
            chatTracer.endSpan(spanContext, traceRecord.isSuccess, traceRecord.attributes)
        }
    }
}
