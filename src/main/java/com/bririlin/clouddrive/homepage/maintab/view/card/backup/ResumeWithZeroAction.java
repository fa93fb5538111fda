/*
 * Resumes the waiting coroutine with 0 and changes nothing else. It is the only one of these
 * continuation actions with no side effect before resuming.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

final class ResumeWithZeroAction implements Function0 {
    final Continuation<Integer> continuation;

    ResumeWithZeroAction(Continuation<? super Integer> continuation) {
        this.continuation = (Continuation<Integer>) continuation;
    }

    @Override
    public Object invoke() {
        Object result = 0;
        this.continuation.resumeWith(result);
        return Unit.INSTANCE;
    }
}
