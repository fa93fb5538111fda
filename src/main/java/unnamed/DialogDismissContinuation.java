/*
 * Resumes the coroutine with false when the dialog is dismissed before results[0] has been set to
 * true. results[0] must be non-null, since it is unboxed here.
 */
package unnamed;

import android.content.DialogInterface;

import kotlin.coroutines.Continuation;

final class DialogDismissContinuation implements DialogInterface.OnDismissListener {
    final Continuation<Boolean> continuation;
    final Boolean[] results;

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        // Resume with false unless the confirm button already resumed
        if (!this.results[0].booleanValue()) {
            this.continuation.resumeWith(Boolean.FALSE);
        }
    }

    DialogDismissContinuation(Boolean[] results, Continuation<? super Boolean> continuation) {
        this.results = results;
        this.continuation = (Continuation<Boolean>) continuation;
    }
}
