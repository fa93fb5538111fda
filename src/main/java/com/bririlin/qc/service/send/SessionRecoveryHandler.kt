/*
 * Recovers from the session-missing error by asking the server for the request's detail instead of
 * failing at once. send only acts when the incoming ChatRequestError equals sessionMissingError;
 * it then runs a GetMsgDetailTask on a lazily created scheduler. If the detail shows the event
 * finished, the messages are copied into a new ChatResponse, with any signal package decoded into
 * LocalExtInfo, and delivered through the sender's notifyResponse. Every other outcome reports the
 * original request error through the callback.
 */
package com.bririlin.qc.service.send

import app.chat.event.ServiceEventParser
import app.errors.ErrorLogger
import codec.JsonCodec
import com.bririlin.qc.net.ChatData
import com.bririlin.qc.net.ChatMessage
import com.bririlin.qc.net.ChatRequestError
import com.bririlin.qc.net.ChatResponse
import com.bririlin.qc.net.ChatSender
import com.bririlin.qc.net.ErrorHandleContext
import com.bririlin.qc.net.LocalExtInfo
import com.bririlin.qc.net.QcDefaultRequestScheduler
import com.bririlin.qc.net.SignalPkg
import com.bririlin.qc.net.signalPath
import com.bririlin.qc.net.task.msg.GetMsgDetailTask
import com.bririlin.qc.net.task.msg.model.ServiceEvent

/**
 * 会话缺失处理器，用于处理 session not found 错误
 * 实现逻辑：通过调用会话查询接口获取是否已完成，如果已完成则直接返回结果，否则回调错误
 */
class SessionRecoveryHandler : ChatSender {

    companion object {
        // session not found 的错误码和提示
        val sessionMissingError = ChatRequestError(5, "EX008")
    }

    /**
     * Created on first access, which happens only in the session-missing branch.
     */
    private val scheduler by lazy {
        QcDefaultRequestScheduler()
    }

    override fun send(
        context: ErrorHandleContext,
        error: ChatRequestError,
        callback: ErrorCallbackWrapper
    ) {
        if (error == sessionMissingError) {
            val apiHost = context.clientConfig.appKey
            val reqId = context.chatRequest.requestId
            val bizId = context.bizId
            val sessionId = context.chatRequest.sessionId
            // Queries the request detail with the session and request ids, using empty strings
            // when either is null; the lambda receives the answer, which may be null.
            val detailTask = GetMsgDetailTask(
                apiHost,
                "/api/v1/session/req/detail",
                sessionId ?: "",
                reqId ?: "",
                bizId
            ) { response ->
                // 如果会话查询到消息已完成，则直接返回结果
                if (response?.success == true) {
                    // A successful answer without data cannot be judged, so the original error is
                    // reported.
                    val detailData = response.data
                    if (detailData == null) {
                        callback.onError(this, context.requestError)
                    } else {
                        // 判断服务事件
                        val serviceEvent = detailData.event?.let {
                            ServiceEventParser.parse(it)
                        }
                        // An event parsed as MESSAGE means the reply is still streaming, so
                        // recovery gives up and reports the original error.
                        val resultPair = if (serviceEvent == ServiceEvent.MESSAGE) {
                            // 数据还在流式中
                            (null to context.requestError)
                        } else {
                            val communication = detailData.communication
                            var signalPkg: SignalPkg? = null
                            // Every message is copied into a ChatMessage whether or not it carries
                            // a signal; a null message list stays null.
                            val contentMessages = detailData.messages?.let {
                                ArrayList<ChatMessage>(it.size).apply {
                                    for (msg in it) {
                                        // 解析 SignalPkg
                                        if (msg.mimeType == signalPath && msg.status == "complete") {
                                            // Each complete signal message with non-blank metaData
                                            // reassigns signalPkg, so the last one decides; a
                                            // decode failure is logged and leaves it null.
                                            msg.metaData?.takeIf { m -> m.isNotBlank() }
                                                ?.let { data ->
                                                    signalPkg = runCatching {
                                                        JsonCodec.json().decodeFromString(SignalPkg.serializer(), data)
                                                    }.onFailure { exception ->
                                                        ErrorLogger.INSTANCE.onError(
                                                            "Failed to parse SignalPkg",
                                                            exception
                                                        )
                                                    }.getOrNull()
                                                }
                                        }
                                        add(
                                            ChatMessage(
                                                role = msg.role,
                                                mimeType = msg.mimeType,
                                                content = msg.content,
                                                status = msg.status,
                                                metaData = msg.metaData,
                                                action = msg.action
                                            )
                                        )
                                    }
                                }
                            }
                            // Only COMPLETE yields a response; a missing or any other event falls
                            // through to the error branch.
                            if (serviceEvent == ServiceEvent.COMPLETE) {
                                // 数据已经完成
                                val localExtInfo = LocalExtInfo(
                                    remoteMessages = contentMessages,
                                    signalPkg = signalPkg
                                )
                                // The rebuilt response carries the detail's communication, with
                                // the copied messages placed both in data and in LocalExtInfo.
                                val constructResponse = ChatResponse(
                                    communication = communication,
                                    data = ChatData(
                                        messages = contentMessages
                                    ),
                                    localExtInfo = localExtInfo
                                )
                                constructResponse to null
                            } else {
                                // 异常情况
                                (null to context.requestError)
                            }
                        }
                        val localResponse = resultPair.first
                        val localError = resultPair.second
                        // A recovered response bypasses the error path and goes straight to the
                        // sender's notifyResponse, which delivers it as onDone unless an outcome
                        // was already reported.
                        if (localResponse != null) {
                            callback.sender.notifyResponse(localResponse)
                        } else if (localError != null) {
                            callback.onError(this, localError)
                        } else {
                            callback.onError(this, context.requestError)
                        }
                    }
                } else {
                    // A null or unsuccessful answer reports the original error.
                    callback.onError(this, context.requestError)
                }
            }
            scheduler.execute(detailTask)
        } else {
            // For any other error, the context's request error is reported as is.
            callback.onError(this, context.requestError)
        }
    }
}
