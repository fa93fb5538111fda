/*
 * Callback that takes no arguments and resumes a suspended coroutine continuation with false
 * through ContinuationUtilsKt.resume, then returns Unit. If the static surgeon hook reports
 * support for key "1", the call is handed to that hook with this instance and the resume does not
 * run.
 */
package com.bririlin.kmp_ai_studio.agent;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import novel.pay.util.ContinuationUtilsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResumeFalseAction implements Function0 {
    private static transient ISurgeon $surgeonFlag;
    final kotlinx.coroutines.CancellableContinuation<Boolean> continuation;

    /**
     * The wildcard continuation is cast to Boolean so the field can be handed Boolean.FALSE
     * directly.
     */
    ResumeFalseAction(kotlinx.coroutines.CancellableContinuation<? super Boolean> resumableContinuation) {
        this.continuation = (kotlinx.coroutines.CancellableContinuation<Boolean>) resumableContinuation;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            ContinuationUtilsKt.resume(this.continuation, Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
