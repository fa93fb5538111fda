/*
 * Receives a message detail response and continues the QA detail sync on a coroutine. It carries
 * the session id, trace record, QA id and parent session id captured at construction. The callback
 * itself returns at once. The launched coroutine runs on the IO dispatcher in the service's scope,
 * and it gets the continuation that will receive the SyncDetailResult.
 */
package com.bririlin.qc.service;

import app.qa.DetailSyncResults.SyncDetailResult;

import com.bririlin.qc.net.task.msg.MsgDetailResponse;

import functional.Callback2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import com.alrivik.chat.trace.TraceRecord;

final class QcDetailSyncCallback implements Callback2<MsgDetailResponse, Unit> {

    final QcQAListServiceImpl service;

    final String sessionId;

    final TraceRecord request;

    final String qaId;

    final Continuation<SyncDetailResult> continuation;

    final String parentSessionId;

    QcDetailSyncCallback(QcQAListServiceImpl qcQAListServiceImpl, String sessionId, TraceRecord traceRecord,
                         String qaId, Continuation<? super SyncDetailResult> continuation, String parentSessionId) {
        service = qcQAListServiceImpl;
        this.sessionId = sessionId;
        request = traceRecord;
        this.qaId = qaId;
        // Unchecked cast that narrows the wildcard continuation so it can be handed to the
        // coroutine body.
        this.continuation = (Continuation<SyncDetailResult>) continuation;
        this.parentSessionId = parentSessionId;
    }

    @Override
    public Unit invoke(MsgDetailResponse msgDetailResponse) {
        // Work moves off the calling thread to Dispatchers.IO under CoroutineStart.DEFAULT, and
        // the body receives the response together with every captured field.
        kotlinx.coroutines.BuildersKt.launch(service.getScope(),
                kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new QcQAListServiceImpl$syncQADetailInner$2$1$1(msgDetailResponse,
                        service, sessionId, request, qaId, continuation, parentSessionId,
                        null));
        return Unit.INSTANCE;
    }
}
