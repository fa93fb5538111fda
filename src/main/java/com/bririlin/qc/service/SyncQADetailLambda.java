/*
 * Receives a MsgDetailResponse and starts a coroutine on the owning QcQAListServiceImpl's scope
 * with the IO dispatcher, passing it the response and every value captured at construction. It
 * returns Unit right away and does not wait for that coroutine.
 */
package com.bririlin.qc.service;

import com.bririlin.qc.net.task.msg.MsgDetailResponse;

import function.SingleArgFunction;
import app.qa.QaSyncApi.SyncDetailResult;
import app.qc.trace.TraceInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

final class SyncQADetailLambda implements SingleArgFunction {
    final QcQAListServiceImpl owner;
    final String sessionIdArg;
    /**
     * Holds the TraceInfo, whatever its name suggests.
     */
    final TraceInfo callbackArg;
    final String contentArg;
    /**
     * Passed on to the coroutine block, and invoke itself never resumes it.
     */
    final Continuation<SyncDetailResult> continuationArg;
    final String queryArg;

    SyncQADetailLambda(QcQAListServiceImpl qcQAListServiceImpl, String sessionId, TraceInfo traceInfo, String content,
            Continuation<? super SyncDetailResult> continuation, String query) {
        this.owner = qcQAListServiceImpl;
        this.sessionIdArg = sessionId;
        this.callbackArg = traceInfo;
        this.contentArg = content;
        // This is an unchecked cast, and because generics are erased it cannot fail at runtime.
        this.continuationArg = (Continuation<SyncDetailResult>) continuation;
        this.queryArg = query;
    }

    @Override
    public Object invoke(Object obj) {
        // An argument that is not a MsgDetailResponse throws ClassCastException, while null passes
        // through to the block.
        MsgDetailResponse msgDetailResponse = (MsgDetailResponse) obj;
        CoroutineScope scope = this.owner.getScope();
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        String query = this.queryArg;
        QcQAListServiceImpl qcQAListServiceImpl = this.owner;
        String sessionId = this.sessionIdArg;
        TraceInfo traceInfo = this.callbackArg;
        String content = this.contentArg;
        Continuation<SyncDetailResult> continuation = this.continuationArg;
        // The field values are copied into locals and all handed to the block along with the
        // response.
        BuildersKt.d(scope, dispatcher, null,
                new QcQAListServiceImpl$syncQADetailInner$2$1$1(msgDetailResponse, qcQAListServiceImpl, sessionId, traceInfo, content, continuation, query, null), 2, null);
        return Unit.INSTANCE;
    }
}
