/*
 * Callback that does nothing but resume the waiting coroutine with 0 and return Unit, the plain
 * outcome set beside the 2 and 3 of the sibling callbacks.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

final class ResumeZeroCallback implements Function0 {
    final Continuation<Integer> continuation;

    ResumeZeroCallback(Continuation<? super Integer> continuation) {
        this.continuation = (Continuation<Integer>) continuation;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        Object result = 0;
        this.continuation.resumeWith(result);
        return Unit.INSTANCE;
    }
}
