/*
 * Bridges a CMS diff-update callback into a suspended coroutine by resuming the stored
 * continuation with a Pair of a success flag and a string. Success yields (true, "success");
 * failure writes the provider's CMS key, code and message to the trace log under "AgentFetch",
 * then yields (false, code).
 */
package com.alrivik.chat_native.config.cms;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.alrivik.chat.trace.TraceLogger2;

import kotlin.Pair;

import kotlinx.coroutines.CancellableContinuation;

public final class CmsDiffUpdateCallback implements CMSUpdateCallback {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Resuming an already resumed CancellableContinuation throws, so only one of onComplete or
     * onFail may fire for a given update.
     */
    final CancellableContinuation<Pair<Boolean, String>> continuation;
    /**
     * Read only to put its CMS key into the failure log line.
     */
    final AgentCoreConfigCmsProvider provider;

    CmsDiffUpdateCallback(CancellableContinuation<? super Pair<Boolean, String>> continuation, AgentCoreConfigCmsProvider agentCoreConfigCmsProvider) {
        this.continuation = (CancellableContinuation<Pair<Boolean, String>>) continuation;
        this.provider = agentCoreConfigCmsProvider;
    }

    @Override
    public void onComplete() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // Completion is not logged; only failures reach the trace log.
        // A successful Result is the bare value on the JVM.
        this.continuation.resumeWith(new Pair<>(Boolean.TRUE, "success"));
    }

    @Override
    public void onFail(String code, String message) {
        String failCode;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, code, message});
            return;
        }
        TraceLogger2 traceLogger2 = TraceLogger2.INSTANCE;
        String cmsKey = this.provider.getCmsKey();
        StringBuilder sb = new StringBuilder();
        sb.append("cms check diff update error ");
        sb.append(cmsKey);
        sb.append(" result ");
        sb.append(code);
        sb.append(" - ");
        sb.append(message);
        traceLogger2.i("AgentFetch", sb.toString());
        // A null code becomes an empty string so the Pair's second value is never null.
        if (code == null) {
            failCode = "";
        } else {
            failCode = code;
        }
        this.continuation.resumeWith(new Pair<>(Boolean.FALSE, failCode));
    }
}
