/*
 * Sets the backup type to 1 through BackupFacade, then resumes the waiting coroutine with 2.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import app.clouddrive.backup.BackupFacade;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

final class ResumeWithTwoAction implements Function0 {
    final Continuation<Integer> continuation;

    ResumeWithTwoAction(Continuation<? super Integer> continuation) {
        this.continuation = (Continuation<Integer>) continuation;
    }

    @Override
    public Object invoke() {
        // The type is set before resuming, so code after the suspension already sees the new type.
        BackupFacade.setBackupType(1);
        Object result = 2;
        this.continuation.resumeWith(result);
        return Unit.INSTANCE;
    }
}
