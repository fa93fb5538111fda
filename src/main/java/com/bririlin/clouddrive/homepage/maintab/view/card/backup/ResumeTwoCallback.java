/*
 * Callback that sets the backup facade's thread limit to 1 and then resumes the waiting coroutine
 * with 2, telling it apart from the 0 and 3 of the sibling callbacks.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import cloud.alvania.backup.BackupFacade;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

final class ResumeTwoCallback implements Function0 {
    final Continuation<Integer> continuation;

    ResumeTwoCallback(Continuation<? super Integer> continuation) {
        this.continuation = (Continuation<Integer>) continuation;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        // Applied before resuming, so the suspended caller continues only after the limit has
        // changed.
        BackupFacade.setThreadLimit(1);
        Object result = 2;
        this.continuation.resumeWith(result);
        return Unit.INSTANCE;
    }
}
